/*
 * Serializable share content: title, picture, text and link.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 商品分享内容：标题、图片、文案、链接
 */
public class GetShareBean implements Serializable {
    public String title;
    public String pic;
    public String text;
    public String url;
}
