/*
 * Banner entry filled from JSON by field name: image address, click type and target.
 */
package com.bralavik.bean;

/**
 * 新品页轮播图（click_class为"url"时url是网页，为"view"时url是"itemdetail#商品id"）
 */
public class BannerBean {
    public String pic;
    public String click_class;
    public String url;

    public String getPic() { return pic; }
    public String getClick_class() { return click_class; }
    public String getUrl() { return url; }
}
