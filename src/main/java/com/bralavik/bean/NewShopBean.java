/*
 * Page of new goods with its total count and rows of the nested ItemBean type.
 */
package com.bralavik.bean;

import java.util.List;

/**
 * 新品列表（api/items）
 */
public class NewShopBean {
    public String record_total;
    /**
     * Null when the reply omits item.
     */
    public List<ItemBean> item;

    public String getRecord_total() { return record_total; }
    public List<ItemBean> getItem() { return item; }

    /**
     * Unlike NewResultBean.ItemBean, it has item_id but no end_price or item_type.
     */
    public static class ItemBean {
        public String item_id;
        public String title;
        public String sales;
        public String old_price;
        public String coupon_price;
        public String master_image;

        public String getItem_id() { return item_id; }
        public String getTitle() { return title; }
        public String getSales() { return sales; }
        public String getOld_price() { return old_price; }
        public String getCoupon_price() { return coupon_price; }
        public String getMaster_image() { return master_image; }
    }
}
