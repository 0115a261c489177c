/*
 * Holds one record of five fields, each with a getter and setter, and prints them all in toString;
 * being Serializable, an instance can travel whole through Java serialization.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

public class AdBean  implements Serializable {

    private int mid;
    private String call_notice;
    private String contact_service;
    private String contact_name;
    private String content;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getCall_notice() {
        return call_notice;
    }

    public void setCall_notice(String call_notice) {
        this.call_notice = call_notice;
    }

    public String getContact_service() {
        return contact_service;
    }

    public void setContact_service(String contact_service) {
        this.contact_service = contact_service;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * This is the only null-guarded getter: a missing content comes back as an empty string, so
     * callers can use string methods on it without a check, while toString still prints the raw
     * null.
     */
    public String getContent() {
        return content==null?"":content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "mid=" + mid +
                ", call_notice='" + call_notice + '\'' +
                ", contact_service='" + contact_service + '\'' +
                ", contact_name='" + contact_name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
