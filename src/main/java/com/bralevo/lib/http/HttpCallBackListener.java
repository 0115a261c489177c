/*
 * Callback that receives each request's HttpResult, on success and on failure alike.
 */
package com.bralevo.lib.http;

/**
 * 网络请求回调，在主线程执行
 */
public interface HttpCallBackListener<T> {
    void onBack(HttpResult<T> httpResult);
}
