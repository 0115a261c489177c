/*
 * Serializable pair of an ad image and its link.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 广告图
 */
public class Banner implements Serializable {
    public String ico;//图片
    public String url;//链接
}
