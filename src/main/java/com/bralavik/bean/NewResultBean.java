/*
 * One page of goods: the total record count as a string and the items on that page, as
 * CommodityListActivity reads them.
 */
package com.bralavik.bean;

import java.util.List;

/**
 * 商品列表的一页
 */
public class NewResultBean {
    public String record_total;
    /**
     * Holds ItemsBean, not the nested ItemBean, and is null when the reply has no item key.
     */
    public List<ItemsBean> item;

    public String getRecord_total() { return record_total; }
    public List<ItemsBean> getItem() { return item; }

    /** NewResultAdapter的一行 */
    public static class ItemBean {
        public String title;
        public String sales;
        public String old_price;
        public String coupon_price;
        public String master_image;
        public String end_price;
        public int item_type;

        public String getTitle() { return title; }
        public String getSales() { return sales; }
        public String getOld_price() { return old_price; }
        public String getCoupon_price() { return coupon_price; }
        public String getMaster_image() { return master_image; }
        public String getEnd_price() { return end_price; }
        public int getItem_type() { return item_type; }
    }
}
