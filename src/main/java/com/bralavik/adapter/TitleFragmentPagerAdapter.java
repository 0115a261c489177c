/*
 * Fragment pager adapter that also supplies tab titles, so a TabLayout linked to the pager labels
 * each page.
 */
package com.bralavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bralevo.activity.adapter.ViewPagerFraAdapter;

import java.util.List;

/**
 * 带标题的Fragment页面适配器（配合TabLayout.setupWithViewPager）
 */
public class TitleFragmentPagerAdapter extends ViewPagerFraAdapter {
    private final String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as the fragment list, or a position past its end throws.
        return titles[position];
    }
}
