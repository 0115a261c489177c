/*
 * Sends HTTP requests through one Volley queue held by a lazily created instance. get, post and
 * request turn relative URLs into absolute ones using an API domain, pass headers and parameters
 * through the installed IHttpParams, and queue a BralevoRequest. simplePost skips both steps. The
 * domain is read from the "config" preferences when the instance is built, falling back to the
 * home_url resource, and setApiDomain saves changes there.
 */
package com.bralevo.lib.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;

import java.util.Map;

public final class HttpRequest {
    private static final String KEY_API_DOMAIN = "api_domain";
    private String mApiDomain;
    private static Context mContext = null;
    private static RequestQueue mQueue;
    IHttpParams requestParams = new EmptyHttpBaseParams();
    private static HttpRequest mBaseRequest;
    private SharedPreferences mSharedPreferences;


    /**
     * Builds the instance on first use from BaseApplication.appContext, so that context must
     * already be set by then.
     */
    public static HttpRequest getSingle() {
        if (mBaseRequest == null) {
            mBaseRequest = new HttpRequest(BaseApplication.appContext);
        }
        return mBaseRequest;
    }

    private HttpRequest(Context context) {
        mContext = context;
        mQueue = Volley.newRequestQueue(mContext);
        mSharedPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // mApiDomain is still null at this point, so a missing key yields null; both null and ""
        // fall back to the home_url string resource.
        String val = mSharedPreferences.getString(KEY_API_DOMAIN, mApiDomain);
        if (!TextUtils.isEmpty(val)) {
            mApiDomain = val;
        } else {
            mApiDomain = context.getString(R.string.home_url);
        }
    }

    public void setApiDomain(String api) {
        mApiDomain = api;
        // commit writes synchronously, so the new domain is what the constructor reads after a
        // later process start.
        mSharedPreferences.edit().putString(KEY_API_DOMAIN, api).commit();
    }

    public String getApiDomain() {
        return mApiDomain;
    }

    /**
     * HttpParams
     */
    public void setHttpBaseParams(IHttpParams httpBaseParams) {
        // A null argument is ignored, leaving the previous params object (EmptyHttpBaseParams at
        // first) in place.
        if (httpBaseParams != null) {
            this.requestParams = httpBaseParams;
        }

    }


    public void get(String url, Map<String, String> data, Class<?> t, HttpCallBackListener<?> callBack) {
        request(Request.Method.GET, url, null, data, t, callBack);
    }


    public void post(String url, Map<String, String> data, Class<?> t, HttpCallBackListener<?> callBack) {
        request(Request.Method.POST, url, null, data, t, callBack);

    }

    public void request(int method, String url, Map<String, String> headers, Map<String, String> data, Class<?> t, HttpCallBackListener<?> callBack) {
        // get and post pass null headers here, so the headers sent are whatever
        // IHttpParams.getHeaders builds from null.
        BralevoRequest request = new BralevoRequest(method,
                getAbsoluteUrl(url), requestParams.getHeaders(headers), requestParams.getParams(data), t, callBack);

        mQueue.add(request);
    }

    public void simplePost(String url, Map<String, String> headers, Map<String, String> params, Class<?> t, HttpCallBackListener<?> callBack) {
        Log.i("data===", url + "\n" + params);
        // The URL is used exactly as given, and headers and params bypass IHttpParams.
        BralevoRequest request = new BralevoRequest(Request.Method.POST,
                url, headers, params, t, callBack);

        mQueue.add(request);
    }

    public void simplePost(String url, Map<String, String> params, Class<?> t, HttpCallBackListener<?> callBack) {
        Log.i("data===", url + "\n" + params);
        simplePost(url, null, params, t, callBack);
    }


    private String getAbsoluteUrl(String url) {
        // The domain is joined with no separator: domain "D/" and url "user/info" give
        // "D/user/info". A URL starting with "https:" is left as is. The check is case-sensitive,
        // so "HTTP:" gets prefixed.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = mApiDomain + url;
        }
        return url;
    }

    public void cancelRequest(String tag) {
        // Volley cancels only requests in this queue whose tag equals the given one.
        mQueue.cancelAll(tag);
    }


}
