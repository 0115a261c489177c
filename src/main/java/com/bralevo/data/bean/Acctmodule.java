/*
 * Serializable record of a recommended module: type, title, image and keywords.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 推荐模块
 */
public class Acctmodule implements Serializable {
    public String type;
    public String title;
    public String img;
    public String keywords;
}
