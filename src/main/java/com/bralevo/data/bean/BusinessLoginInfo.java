package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 商家登录信息
 */
public class BusinessLoginInfo implements Serializable {
    public String balance;//余额
    public String callimg;//等位图片
    public String header_ico;//广告图片
    public String dial_banner;//叫号图片
    public String brand_ico;//店家图片
}
