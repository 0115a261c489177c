package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 微信配置
 */
public class WXConfig implements Serializable {
}
