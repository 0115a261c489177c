/*
 * Volley request that sends given headers and form parameters, turns the response body into an
 * HttpResult, and passes it to a callback. parse first reads the envelope, then, on errcode 0,
 * parses data again into the requested class as a single object or a list. Network errors become
 * an HttpResult with a message, so the callback sees both success and failure through onBack.
 */
package com.bralevo.lib.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bralevo.lib.util.Log;
import com.bralevo.lib.util.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求：发送给定的头和表单参数，把返回解析成HttpResult（对象或列表），回调在主线程
 */
public class BralevoRequest extends Request<HttpResult> {
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Class<?> t;
    private final HttpCallBackListener callBack;

    public BralevoRequest(int method, String url, Map<String, String> headers, Map<String, String> params, Class<?> t, HttpCallBackListener<?> callBack) {
        // No Volley error listener is passed, since deliverError is overridden to send failures
        // through the callback.
        super(method, url, null);
        this.headers = headers;
        this.params = params;
        this.t = t;
        this.callBack = callBack;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers == null ? new HashMap<String, String>() : headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<HttpResult> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded as UTF-8 whatever the response charset, and Volley's cache headers
        // are kept.
        return Response.success(parse(new String(response.data, StandardCharsets.UTF_8), t), HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * data为对象时解析成t，为数组时解析成List<t>，text为data的JSON
     */
    public static HttpResult parse(String body, Class<?> t) {
        HttpResult httpResult = new HttpResult();
        // If the envelope cannot be parsed, this object, holding the raw body as text, is what
        // gets returned.
        httpResult.text = body;
        try {
            httpResult = JSON.parseObject(body, HttpResult.class);
            // text becomes the JSON of data alone; e.g. body {"errcode":0,"data":{"id":1}} gives
            // text {"id":1}.
            httpResult.text = httpResult.data == null ? null : httpResult.data.toString();
            // Only a successful result with a target class is converted; otherwise data stays as
            // fastjson's JSONObject, JSONArray or plain value.
            if (httpResult.errcode == 0 && t != null) {
                if (httpResult.data instanceof JSONObject) {
                    httpResult.data = JSON.parseObject(httpResult.text, t);
                } else if (httpResult.data instanceof JSONArray) {
                    httpResult.data = JSON.parseArray(httpResult.text, t);
                }
            }
        } catch (Exception e) {
            // Parse failures are reported through errmsg instead of being thrown, so Volley still
            // treats the request as a success.
            httpResult.errmsg = e.getMessage();
        }
        return httpResult;
    }

    @Override
    protected void deliverResponse(HttpResult response) {
        // Requests without a callback simply drop the result.
        if (callBack == null) {
            return;
        }
        try {
            callBack.onBack(response);
        } catch (Exception e) {
            Log.e("http", e);
            ToastUtil.show("数据异常");
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // errcode keeps its default of -1, so callers can tell this failure by the code as well as
        // by the message.
        HttpResult httpResult = new HttpResult();
        httpResult.errmsg = "网络连接失败";
        deliverResponse(httpResult);
    }
}
