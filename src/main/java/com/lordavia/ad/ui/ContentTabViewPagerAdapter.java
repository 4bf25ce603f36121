/*
 * Serves Fragments to a ViewPager from an internal list: getCount reports the list size and
 * getItem returns the fragment at that index.
 */
package com.lordavia.ad.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的ViewPager适配器
 *
 */

public class ContentTabViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int index) {
        return items.get(index);
    }

    protected ContentTabViewPagerAdapter() {
        super(null);
    }

}
