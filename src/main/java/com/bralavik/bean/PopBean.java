/*
 * Popup ad filled from JSON by field name: text, picture, link, two mode strings, a click
 * parameter and a clipboard string.
 */
package com.bralavik.bean;

/**
 * 详情页弹窗广告
 */
public class PopBean {
    public String content;
    public String pop_mode;
    public String pic;
    public String url;
    public String url_mode;
    public String click_param;
    public String clipboard;

    public String getContent() { return content; }
    public String getPop_mode() { return pop_mode; }
    public String getPic() { return pic; }
    public String getUrl() { return url; }
    public String getUrl_mode() { return url_mode; }
    public String getClick_param() { return click_param; }
    public String getClipboard() { return clipboard; }
}
