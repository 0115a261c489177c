/*
 * IHttpParams implementation that returns the given headers and parameters unchanged, adding
 * nothing common to requests.
 */
package com.bralevo.lib.http;

import java.util.Map;

/**
 * 不附加任何公共参数
 */
public class EmptyHttpBaseParams implements IHttpParams {
    @Override
    public Map<String, String> getHeaders(Map<String, String> headers) {
        return headers;
    }

    @Override
    public Map<String, String> getParams(Map<String, String> params) {
        return params;
    }
}
