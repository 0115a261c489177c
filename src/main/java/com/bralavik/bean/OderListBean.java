/*
 * Order row filled from JSON by field name; every value, prices and balance included, is a string.
 */
package com.bralavik.bean;

/**
 * 订单（created为秒级时间戳）
 */
public class OderListBean {
    public String order_id;
    public String old_price;
    /**
     * Fits DateUtils.timedate, which multiplies by 1000 before formatting.
     */
    public String created;
    public String coupon_price;
    public String nts_balance;
    public String pic;

    public String getOrder_id() { return order_id; }
    public String getOld_price() { return old_price; }
    public String getCreated() { return created; }
    public String getCoupon_price() { return coupon_price; }
    public String getNts_balance() { return nts_balance; }
    public String getPic() { return pic; }
}
