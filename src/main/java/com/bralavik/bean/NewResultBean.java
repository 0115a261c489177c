package com.bralavik.bean;

import java.util.List;

/**
 * 商品列表的一页
 */
public class NewResultBean {
    public String record_total;
    public List<ItemsBean> item;

    public String getRecord_total() { return record_total; }
    public List<ItemsBean> getItem() { return item; }
}
