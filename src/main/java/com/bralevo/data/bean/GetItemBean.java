/*
 * Exchange area product priced in balance or points, with every field kept as a string.
 */
package com.bralevo.data.bean;

/**
 * 兑换专区的商品，mode：0余额 1金币
 */
public class GetItemBean {
    public String id;
    public String img;
    public String name;
    public String mode;
    public String balance;
    public String needpoint;
}
