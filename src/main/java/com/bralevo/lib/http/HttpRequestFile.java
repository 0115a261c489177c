/*
 * Sends GET requests, form POSTs and multipart file uploads through OkHttpUtils, then parses each
 * JSON reply into an HttpResult for a listener. Building the instance, done once by getSingle,
 * installs an OkHttpClient with 10-second connect and read timeouts. It loads the API domain from
 * the same "config" key as HttpRequest, so setApiDomain on either class is read by the other at
 * its next construction. get, post and postFile add the domain to relative URLs and pass headers
 * and params through IHttpParams, while simplePost sends them unchanged. JMCallBack converts the
 * data part into class t when errcode is 0 and turns transport errors into a result carrying the
 * message.
 */
package com.bralevo.lib.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;
import com.bralevo.lib.util.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * HttpRequest:okhttp3 封装使用
 *
 */

public final class HttpRequestFile {
    private static final String KEY_API_DOMAIN = "api_domain";
    private String mApiDomain;
    private static Context mContext = null;
    IHttpParams requestParams = new EmptyHttpBaseParams();
    private static HttpRequestFile mBaseRequest;
    private SharedPreferences mSharedPreferences;

    public static HttpRequestFile getSingle() {
        if (mBaseRequest == null) {
            mBaseRequest = new HttpRequestFile(BaseApplication.appContext);
        }
        return mBaseRequest;
    }

    private HttpRequestFile(Context context) {
        // initClient installs this client for OkHttpUtils' static builders, so the timeouts apply
        // to every OkHttpUtils call made after this constructor runs.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // As in HttpRequest, a missing or empty stored value falls back to home_url.
        String val = mSharedPreferences.getString(KEY_API_DOMAIN, mApiDomain);
        if (!TextUtils.isEmpty(val)) {
            mApiDomain = val;
        } else {
            mApiDomain = context.getString(R.string.home_url);
        }
    }

    public void setApiDomain(String api) {
        mApiDomain = api;
        mSharedPreferences.edit().putString(KEY_API_DOMAIN, api).commit();
    }

    public String getApiDomain() {
        return mApiDomain;
    }

    /**
     * HttpParams
     */
    public void setHttpBaseParams(IHttpParams httpBaseParams) {
        if (httpBaseParams != null) {
            this.requestParams = httpBaseParams;
        }

    }


    public void get(String url, Map<String, String> data, Class<?> t, HttpCallBackListener<?> callBack) {
        url = getAbsoluteUrl(url);
        Map<String, String> headers = requestParams.getHeaders(null);
        Map<String, String> params = requestParams.getParams(data);
        // The call is asynchronous; the parsed result reaches the listener only through
        // JMCallBack.
        OkHttpUtils.get().url(url).headers(headers).params(params).build().execute(new JMCallBack(callBack,t));
    }


    public void post(String url, Map<String, String> data, Class<?> t, HttpCallBackListener<?> callBack) {
        url = getAbsoluteUrl(url);
        Map<String, String> headers = requestParams.getHeaders(null);
        Map<String, String> params = requestParams.getParams(data);
        OkHttpUtils.post().url(url).headers(headers).params(params).build().execute(new JMCallBack(callBack,t));
    }


    public void simplePost(String url, Map<String, String> headers, Map<String, String> params, Class<?> t, HttpCallBackListener<?> callBack) {
        Log.d("http",url + "\n" + params);
        // The URL is used as given. headers is null when called from the three-argument overload.
        OkHttpUtils.post().url(url).headers(headers).params(params).build().execute(new JMCallBack(callBack,t));
    }


    public void simplePost(String url, Map<String, String> params, Class<?> t, HttpCallBackListener<?> callBack) {
        Log.d("http",url + "\n" + params);
        simplePost(url, null, params, t, callBack);
    }

    public void postFile(String url, Map<String, String> data,Map<String, File> files, Class<?> t, HttpCallBackListener<?> callBack) {
        url = getAbsoluteUrl(url);
        Map<String, String> headers = requestParams.getHeaders(null);
        Map<String, String> params = requestParams.getParams(data);

        // Every file is sent under the same form field "upfile[]"; the map keys serve as the file
        // names.
        OkHttpUtils.post().files("upfile[]", files).url(url).headers(headers).params(params).build().execute(new JMCallBack(callBack,t));
    }


    private String getAbsoluteUrl(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = mApiDomain + url;
        }
        return url;
    }

    public void cancelRequest(String tag) {
    }


    /**
     * T is not checked against t: data ends up as a single t object or a list of t, depending on
     * the JSON shape.
     */
    class JMCallBack<T> extends Callback<HttpResult<T>> {
        private HttpCallBackListener<T> httpCallBackListener;
        private Class<?> t;

        JMCallBack(HttpCallBackListener<T> callBack, Class<?> t) {
            this.httpCallBackListener = callBack;
            this.t = t;
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.d(progress + "  " + total + " " + id);
            super.inProgress(progress, total, id);
        }

        @Override
        public HttpResult<T> parseNetworkResponse(Response response, int id) throws Exception {
            // This first object exists so that the catch block has something to mark if reading
            // the body throws before parsing.
            HttpResult httpResult = new HttpResult<>();
            try {
                String body = response.body().string();
                httpResult.text = body;

                Log.i("http",response.request().url() + "\n result = " + body);

                // On success this replaces the first object; if parsing throws, the catch marks
                // the first one, whose text already holds the raw body.
                httpResult = JSON.parseObject(body, HttpResult.class);
                // text becomes only the data part as JSON. For example, body
                // {"errcode":0,"data":{"id":1}} gives text {"id":1}, which is parsed again into
                // class t.
                if(httpResult.data!=null){
                    httpResult.text = httpResult.data.toString();
                }
                // For other errcodes, and for scalar data, data keeps the raw fastjson value.
                if (httpResult.errcode == 0) {
                    if (httpResult.data instanceof JSONObject) {
                        httpResult.data = JSON.parseObject(httpResult.text, t);
                    } else if (httpResult.data instanceof JSONArray) {
                        httpResult.data = JSON.parseArray(httpResult.text, t);
                    }
                }
                Log.i("http"," errmsg = " + httpResult.errmsg);
            } catch (Exception e) {
                // A body that parsed but whose data did not convert is a failure too.
                httpResult.errcode = -1;
                httpResult.errmsg = e.getMessage();
            }
            return httpResult;
        }

        @Override
        public void onResponse(HttpResult<T> httpResult, int id) {

            // An exception thrown by the listener is logged and shown as a long toast instead of
            // reaching OkHttpUtils.
            try {
                httpCallBackListener.onBack(httpResult);
            } catch (Exception e) {
                Log.e("http",e);
                Toast.makeText(BaseApplication.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A fresh result carries only the message; errcode is not set here. It reaches the
            // listener through onResponse, so the same toast handling applies.
            HttpResult<T> httpResult = new HttpResult<>();
            httpResult.errmsg = e.getMessage();
            onResponse(httpResult,id);
        }
    }
}
