/*
 * Plain record of a merchant's id, icon, name, address, phone, distance and description.
 */
package com.bralevo.data.bean;

/**
 * 商家信息
 */
public class BusinessInfo {
    public String id;
    public String brand_ico;//商家图标
    public String appname;//商家名称
    public String address;
    public String hotcall;//商家电话
    public String distance;
    public String content;//商家介绍
}
