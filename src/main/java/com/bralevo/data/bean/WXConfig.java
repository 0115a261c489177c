/*
 * Serializable holder of the share app id; the nested config is created up front, so it is not
 * null by default.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 微信配置
 */
public class WXConfig implements Serializable {
    /**
     * 微信分享配置，未获取时appid为空
     */
    public WxShareConfig wxshare_config = new WxShareConfig();

    public static class WxShareConfig implements Serializable {
        public String wxshare_appid;
    }
}
