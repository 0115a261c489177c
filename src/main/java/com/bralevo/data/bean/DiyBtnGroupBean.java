package com.bralevo.data.bean;

/**
 * 首页按钮组
 */
public class DiyBtnGroupBean {
}
