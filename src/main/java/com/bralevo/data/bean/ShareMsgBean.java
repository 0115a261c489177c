/*
 * Holds one share prompt text.
 */
package com.bralevo.data.bean;

/**
 * 分享提示语
 */
public class ShareMsgBean {
    public String share_msg;
}
