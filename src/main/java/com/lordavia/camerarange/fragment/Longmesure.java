package com.lordavia.camerarange.fragment;

import androidx.fragment.app.Fragment;

/**
 * The default onCreateView returns null, so this fragment displays nothing.
 */
public class Longmesure extends Fragment {
    
    public Longmesure() {
        // Required empty public constructor
    }

}
