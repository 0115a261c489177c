/*
 * Sends a signed form POST through one shared Volley queue and turns the JSON reply into an
 * HttpResultNew for the listener. Caller params are turned into strings in a key-sorted map. The
 * app key, the encoded account and a timestamp in seconds are added, and a sign is computed over
 * that map before the request is queued. The reply's data is converted to beanClass objects, and
 * the what value is passed back so one listener can serve several requests.
 */
package baselibrary.karision.com.baselibrary.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.EncryptionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

/**
 * 商城接口请求：参数都按字符串表单提交，附 appkey、当前账号和签名（参数按键排序后加签名串的 md5），
 * 返回解析成 HttpResultNew（data 为 bean，数组为 List），在主线程回调
 */
public class HttpUtils {
    /**
     * Created on the first post and reused by every later call.
     */
    private static RequestQueue queue;

    public static void post(String appKey, String signBase, String url, Map<String, ?> params, Context context,
                            final Class<?> beanClass, final INetListenner listener, final int what, boolean flag) {
        // TreeMap keeps the keys sorted, which the signature string relies on; null values become
        // empty strings.
        final Map<String, String> form = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        // These are put after the caller's entries, so a caller key named appkey, username or
        // timeline is overwritten.
        form.put("appkey", appKey);
        form.put("username", EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount()));
        // Seconds, not milliseconds: 12345678 ms becomes 12345.
        form.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        // Example: params {b:2, a:1} give a=1&appkey=K&b=2&timeline=T&username=U& followed by
        // signBase, and the md5 of that becomes sign. Sign is added afterwards, so it is never
        // part of the signed string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        form.put("sign", EncryptionUtil.md5Encode(sb.append(signBase).toString()));
        // The application context keeps the long-lived queue from holding on to an activity.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HttpResultNew result;
                try {
                    JSONObject o = JSON.parseObject(response);
                    // Array data becomes a List of beanClass and object data one beanClass
                    // instance; anything else, such as a string, number or null, stays as parsed.
                    Object data = o.get("data");
                    if (data instanceof JSONArray) {
                        data = JSON.parseArray(((JSONArray) data).toJSONString(), beanClass);
                    } else if (data instanceof JSONObject) {
                        data = JSON.parseObject(((JSONObject) data).toJSONString(), beanClass);
                    }
                    // A missing errcode reads as 0.
                    result = new HttpResultNew(what, o.getIntValue("errcode"), o.getString("msg"), data);
                } catch (Exception e) {
                    // Any parse or conversion failure still reaches the listener, with errcode -1.
                    result = new HttpResultNew(what, -1, "数据解析错误", null);
                }
                listener.onResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also arrive as errcode -1, so callers only need to check
                // errcode.
                listener.onResult(new HttpResultNew(what, -1, "网络连接失败", null));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns a copy of the signed form, sign included, as the POST body.
                return new HashMap<>(form);
            }
        });
    }
}
