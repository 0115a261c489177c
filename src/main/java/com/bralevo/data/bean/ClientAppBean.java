/*
 * Recommended app entry: an icon and a tip text, read through getters.
 */
package com.bralevo.data.bean;

/**
 * 推荐应用
 */
public class ClientAppBean {
    public String ico;
    public String tip;

    public String getIco() {
        return ico;
    }

    public String getTip() {
        return tip;
    }
}
