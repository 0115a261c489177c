/*
 * Goods row filled from JSON by field name and drawn by CommodityListActivity's grid.
 */
package com.bralavik.bean;

/**
 * 商品（列表、推荐）
 */
public class ItemsBean {
    /**
     * Passed as the item_id extra when a grid cell is tapped.
     */
    public String item_id;
    public String master_image;
    public String title;
    public String recommend_msg;
    public String old_price;
    public String end_price;
    public String sales;
    public String coupon_price;
    /**
     * CommodityListActivity picks the shop icon from this value modulo the icon count.
     */
    public int item_type;

    public String getItem_id() { return item_id; }
    public String getMaster_image() { return master_image; }
    public String getTitle() { return title; }
    public String getRecommend_msg() { return recommend_msg; }
    public String getOld_price() { return old_price; }
    public String getEnd_price() { return end_price; }
    public String getSales() { return sales; }
    public String getCoupon_price() { return coupon_price; }
    public int getItem_type() { return item_type; }
}
