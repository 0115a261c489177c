/*
 * One call log row; count starts at 1 for a single call.
 */
package com.bralevo.data.bean;

/**
 * 通话记录（同一号码合并，count为次数）
 */
public class CallLogInfo {
    public String name;
    public String number;
    public String type;
    public String date;
    public String duration;
    public int count = 1;
}
