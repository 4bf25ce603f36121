/*
 * Serves fragments by position from a list that starts empty, and getCount follows that list's
 * size. The constructor is protected, so instances come only from subclasses or from code in this
 * package.
 */
package com.lordavia.camerarange.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyViewpagerAdpater extends FragmentPagerAdapter {

    private List fragments = new ArrayList();

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    protected MyViewpagerAdpater() {
        super(null);
    }
}
