/*
 * Purchase record holding the buyer name and time as strings, filled from JSON by field name.
 */
package com.bralavik.bean;

/**
 * 最近购买记录，created 为秒
 */
public class DynamicMsgBean {
    public String username;
    public String created;

    public String getUsername() { return username; }
    public String getCreated() { return created; }
}
