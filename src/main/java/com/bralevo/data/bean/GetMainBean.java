/*
 * Home page payload: carousel entries, items and recommended items, each read through a getter;
 * the lists are null until assigned.
 */
package com.bralevo.data.bean;

import com.bralavik.bean.ItemsBean;

import java.util.List;

/**
 * 淘折首页：轮播、商品、推荐
 */
public class GetMainBean {
    public List<BannerBean> banner;
    public List<ItemsBean> items;
    public List<ItemsBean> recommend_items;

    public List<BannerBean> getBanner() { return banner; }
    public List<ItemsBean> getItems() { return items; }
    public List<ItemsBean> getRecommend_items() { return recommend_items; }
}
