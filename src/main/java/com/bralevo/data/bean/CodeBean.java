/*
 * Read-only holder of a card id and a password, with getters and no setters.
 */
package com.bralevo.data.bean;

/**
 * 充值卡二维码内容：{"cid":"卡号","cardpass":"密码"}
 */
public class CodeBean {
    private String cid;
    private String cardpass;

    public String getCid() {
        return cid;
    }

    public String getCardpass() {
        return cardpass;
    }
}
