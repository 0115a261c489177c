/*
 * Holds the two string fields of an exchange reply, filled from JSON by matching names.
 */
package com.bralavik.bean;

/**
 * 兑换结果：优惠券链接和要复制的口令
 */
public class DuihuanBean {
    public String clipboard;
    public String coupon_url;

    public String getClipboard() { return clipboard; }
    public String getCoupon_url() { return coupon_url; }
}
