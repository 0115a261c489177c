package com.bralavik.bean;

/**
 * 商品详情里的“猜你喜欢”
 */
public class RecommendListBean extends ItemsBean {
}
