/*
 * Exchange product detail, with every field, stock and price included, kept as a string.
 */
package com.bralevo.data.bean;

/**
 * 兑换商品详情，need_address为"0"时不需要收货地址
 */
public class ItemDetailBean {
    public String img;
    public String name;
    public String mode;
    public String balance;
    public String needpoint;
    public String number;
    public String content;
    public String need_address;
}
