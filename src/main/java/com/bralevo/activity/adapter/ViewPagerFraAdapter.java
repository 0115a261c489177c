/*
 * Backs a ViewPager with a caller-supplied list of fragments, page i being fragments.get(i). The
 * list is kept by reference, so the page count follows its current size.
 */
package com.bralevo.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组 Fragment 的页面适配器
 */
public class ViewPagerFraAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ViewPagerFraAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only the first time a position is needed; after that FragmentPagerAdapter reuses
        // the fragment it attached.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
