/*
 * One exchange record: product image, name, mode, points, time and status.
 */
package com.bralevo.data.bean;

/**
 * 兑换记录，created为秒，status为"0"时未发货
 */
public class ExchangeListBean {
    public String img;
    public String p_name;
    public String p_mode;
    public String p_point;
    public String created;
    public String status;
}
