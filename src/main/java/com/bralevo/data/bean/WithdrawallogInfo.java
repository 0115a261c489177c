/*
 * One withdrawal record: id, time, amount and status.
 */
package com.bralevo.data.bean;

/**
 * 提现记录
 */
public class WithdrawallogInfo {
    public int id;
    public String created;
    public String withdraw_money;
    public String apply_status;
}
