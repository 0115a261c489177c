package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 商家登录信息
 */
public class BusinessLoginInfo implements Serializable {
}
