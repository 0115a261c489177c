/*
 * Holds the withdrawable share balance as a string.
 */
package com.bralevo.data.bean;

/**
 * 分销数据：可提现余额
 */
public class FxData {
    public String share_balance;
}
