/*
 * Server response envelope; errcode starts at -1, so an unfilled result reads as failed.
 */
package com.bralevo.lib.http;

/**
 * 服务器返回：{"errcode":0,"errmsg":"","data":...}，text为data的JSON
 */
public class HttpResult<T> {
    public int errcode = -1;
    public String errmsg;
    public T data;
    public String text;
}
