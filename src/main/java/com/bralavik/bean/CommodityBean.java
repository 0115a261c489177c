/*
 * Goods detail filled from JSON by matching field names; prices, sales and coupon dates stay
 * strings as received, and is_buy is the only int.
 */
package com.bralavik.bean;

import java.util.List;

/**
 * 商品详情
 */
public class CommodityBean {
    public List<Image> images;
    public String configmsg;
    public int is_buy;
    public String title;
    public String recommend_msg;
    public String old_price;
    public String sales;
    public String coupon_price;
    public String coupon_begin;
    public String coupon_end;
    public String detail_remark;
    public String detail_url;
    /**
     * Entries carry the same fields as list items, since RecommendListBean extends ItemsBean.
     */
    public List<RecommendListBean> recommend_list;

    /**
     * Each image is wrapped in an object that holds its address in img.
     */
    public static class Image {
        public String img;

        public String getImg() { return img; }
    }

    public List<Image> getImages() { return images; }
    public String getConfigmsg() { return configmsg; }
    public int getIs_buy() { return is_buy; }
    public String getTitle() { return title; }
    public String getRecommend_msg() { return recommend_msg; }
    public String getOld_price() { return old_price; }
    public String getSales() { return sales; }
    public String getCoupon_price() { return coupon_price; }
    public String getCoupon_begin() { return coupon_begin; }
    public String getCoupon_end() { return coupon_end; }
    public String getDetail_remark() { return detail_remark; }
    public String getDetail_url() { return detail_url; }
    public List<RecommendListBean> getRecommend_list() { return recommend_list; }
}
