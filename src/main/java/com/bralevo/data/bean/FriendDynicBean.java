/*
 * Serializable post with author, text, location, praise count and a list of images that starts
 * empty rather than null.
 */
package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态
 */
public class FriendDynicBean implements Serializable {
    public String id;
    public String created;//发布时间（秒）
    public String location;
    public String msg;
    public String user_id;
    public String praise_num;
    public String avatar;
    public String nickname;
    public List<files> files = new ArrayList<>();

    /**
     * 动态里的一张图片
     */
    public static class files implements Serializable {
        /**
         * Only the phone thumbnail address is kept.
         */
        public String thumbnails_phone;
    }
}
