/*
 * Pages the exchange zone by category, one ExchangeZoneFragment per GetClassBean. Each fragment
 * receives its category id under "classid", and each tab is titled with the category name. When
 * the pager settles on a page, setPrimaryItem registers that page's fragment with
 * ExchangeZoneActivity as its refresh callback.
 */
package com.bralevo.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bralevo.activity.ExchangeZoneActivity;
import com.bralevo.data.bean.GetClassBean;
import com.bralevo.fragment.ExchangeZoneFragment;

import java.util.Collections;
import java.util.List;

/**
 * 兑换专区分类标签：每个分类一个ExchangeZoneFragment
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    private final List<GetClassBean> list;

    public TabLayoutAdapter(FragmentManager fm, List<GetClassBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for the position yet;
        // after that it reuses the one it attached.
        ExchangeZoneFragment fragment = new ExchangeZoneFragment();
        fragment.transmitData(Collections.singletonMap("classid", list.get(position).id));
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }

    /**
     * 当前显示的页面接收页面的刷新和加载更多
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast of object holds because getItem only ever returns ExchangeZoneFragment. The
        // context check limits the registration to pagers hosted in ExchangeZoneActivity.
        if (container.getContext() instanceof ExchangeZoneActivity) {
            ((ExchangeZoneActivity) container.getContext()).setRefreshCallback((ExchangeZoneFragment) object);
        }
    }
}
