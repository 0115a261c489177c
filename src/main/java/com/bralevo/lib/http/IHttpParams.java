/*
 * Hook for common request data: each method receives the request's map and returns the map to
 * send.
 */
package com.bralevo.lib.http;

import java.util.Map;

/**
 * 每个请求附加的公共头和参数
 */
public interface IHttpParams {
    Map<String, String> getHeaders(Map<String, String> headers);

    Map<String, String> getParams(Map<String, String> params);
}
