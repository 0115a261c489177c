/*
 * Exchange area category: id and name.
 */
package com.bralevo.data.bean;

/**
 * 兑换专区的分类
 */
public class GetClassBean {
    public String id;
    public String name;
}
