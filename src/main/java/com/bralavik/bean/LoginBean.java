/*
 * Only a container for the nested config type; the outer class has no fields of its own.
 */
package com.bralavik.bean;

/**
 * 登录返回里的商城配置（存在 userInfo 配置项里）
 */
public class LoginBean {

    /**
     * Config values such as service contacts and the hot-search text, all kept as raw strings from
     * JSON.
     */
    public static class AppConfigBean {
        public String btn_label;
        public String service_wx;
        public String service_qq;
        public String service_phone;
        public String led;
        public String hot_search;

        public String getBtn_label() { return btn_label; }
        public String getService_wx() { return service_wx; }
        public String getService_qq() { return service_qq; }
        public String getService_phone() { return service_phone; }
        public String getLed() { return led; }
        public String getHot_search() { return hot_search; }
    }
}
