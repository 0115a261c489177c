/*
 * Plain coupon record with shop details; counts and flags are kept as strings.
 */
package com.bralevo.data.bean;

/**
 * 优惠券
 */
public class Coupon {
    public String id;
    public String img_url;
    public String title;
    public String begin_time;
    public String end_time;
    public String used;//0未使用
    public String code;
    public String content;
    public String appname;
    public String address;
    public String hotcall;
    public String num;//剩余张数
    public String myid;//已领取时为我的优惠券id
}
