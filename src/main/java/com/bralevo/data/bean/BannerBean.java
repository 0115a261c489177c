/*
 * Carousel entry: a picture plus a click class and a parameter, read through getters.
 */
package com.bralevo.data.bean;

/**
 * 淘折首页轮播图
 */
public class BannerBean {
    public String pic;
    public String click_class;
    public String click_param;

    public String getPic() { return pic; }
    public String getClick_class() { return click_class; }
    public String getClick_param() { return click_param; }
}
