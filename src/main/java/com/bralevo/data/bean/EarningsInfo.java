/*
 * One earnings record: who paid, how much, and the reward.
 */
package com.bralevo.data.bean;

/**
 * 收益记录
 */
public class EarningsInfo {
    public Integer id;
    public String created;
    public String pay_username;
    public String pay_money;
    public String reward_money;
}
