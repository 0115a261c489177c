package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {
    public int version;//版本号
    public String forced;//1为强制更新
    public String msg;//更新说明
    public String url;//下载地址
}
