/*
 * Exchange area carousel images with links, plus one scrolling notice text.
 */
package com.bralevo.data.bean;

import java.util.List;

/**
 * 兑换专区的轮播图和滚动公告
 */
public class GetBannerBean {
    public List<Banner> banner;
    public String led;

    public static class Banner {
        public String img;
        public String url;
    }
}
