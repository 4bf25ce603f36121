package com.lordavia.camerarange.fragment;

import androidx.fragment.app.Fragment;

public class Shortmesure extends Fragment {
    
    public Shortmesure() {
        // Required empty public constructor
    }

}
