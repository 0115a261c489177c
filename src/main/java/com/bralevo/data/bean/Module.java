/*
 * Serializable mall module: type, name, link and image.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 商城功能模块
 */
public class Module implements Serializable {
    public String moduleselect;//模块类型
    public String name;
    public String url;
    public String img;
}
