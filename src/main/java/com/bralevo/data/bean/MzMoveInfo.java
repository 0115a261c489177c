/*
 * A merchant's name and icon with its posts, in a list that starts empty.
 */
package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家动态列表
 */
public class MzMoveInfo {
    public String appname;
    public String brand_ico;
    public List<FriendDynicBean> mzmove = new ArrayList<>();
}
