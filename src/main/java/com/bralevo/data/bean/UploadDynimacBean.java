/*
 * Reply to a post upload, carrying only a tag string.
 */
package com.bralevo.data.bean;

/**
 * 发表商家动态返回：图片随后按tag保存
 */
public class UploadDynimacBean {
    public String tag;
}
