/*
 * Category name plus its id as strings; cid is the same request key CommodityListActivity filters
 * on.
 */
package com.bralavik.bean;

/**
 * 商品分类（api/class）
 */
public class FenLeiBean {
    public String class_name;
    public String cid;

    public String getClass_name() { return class_name; }
    public String getCid() { return cid; }
}
