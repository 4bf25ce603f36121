/*
 * Pages a fixed list of pre-built views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns it as the page key, isViewFromObject matches that key by
 * identity, and destroyItem removes the same view, so every list element must be a View.
 */
package com.lordavia.camerarange.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class HelpPageAdapter extends PagerAdapter {

    private ArrayList pages;

    public HelpPageAdapter(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pages.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pages.get(position));
        return pages.get(position);
    }
}
