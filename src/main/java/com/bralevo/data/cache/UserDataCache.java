/*
 * Keeps the logged-in user's data in the private user_cache preferences file through a lazily
 * created singleton. It stores account and password strings, the user reply as JSON text with a
 * parsed UserLoginBean held in memory, shop login info and a WXConfig; the object values are
 * parsed once and then cached. refreshData posts the stored account, password and dataver to
 * apisc/querydata. On success it saves the new reply, copies parts of it into the default shared
 * preferences and broadcasts UPDATE_LOGIN_DATA. On error code 2 it hands off to the LoginActivity
 * check-code flow.
 */
package com.bralevo.data.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bralevo.activity.LoginActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;

/**
 * 用户登录缓存信息
 */

public class UserDataCache {

    private static final String FILE_NAME = "user_cache";
    private static final String KEY_USERINFO = "user_info";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_AD_IMAGE_URL = "adimage_url";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MZACCOUNT = "mzaccount";
    private static final String KEY_MZPASSWORD = "mzpassword";
    private static final String KEY_MZLOGININFO = "mzlogininfo";

    /**
     * Action of the broadcast sent after a successful refresh; receivers can then reload through
     * getUserInfo.
     */
    public static final String UPDATE_LOGIN_DATA = "update_login_data";
    private static UserDataCache instance;
    private static SharedPreferences cache;
    private SharedPreferences.Editor editor;

    /**
     * getSingle always passes BaseApplication.appContext here.
     */
    private UserDataCache(Context context) {
        cache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }


    public static UserDataCache getSingle() {
        if (instance == null) {
            instance = new UserDataCache(BaseApplication.appContext);
        }
        return instance;
    }

    /**
     * Public, and also replaced by setUserInfo; getUserInfo fills it lazily from storage.
     */
    public UserLoginBean userInfo;
    private BusinessLoginInfo info;
    private WXConfig wxConfig;

    /**
     * 获取用户信息
     */
    public UserLoginBean getUserInfo() {
        // Loads only once: later calls return the in-memory object even if the stored text
        // changes, until setUserInfo replaces it.
        if (userInfo == null) {
            String text = cache.getString(KEY_USERINFO, null);
            if (!TextUtils.isEmpty(text)) {
                // After parsing, callimg is copied into the default shared preferences; this
                // dereferences userInfo.app.
                userInfo = JSON.parseObject(text, UserLoginBean.class);
                SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
                mPref.edit().putString("callimg", userInfo.app.callimg).commit();
            } else {
                // With nothing stored, the result is an empty bean whose dataver is "0", not null.
                userInfo = new UserLoginBean();
            }
        }

        return userInfo;
    }

    /**
     * 更新用户信息
     */
    public void setUserInfo(UserLoginBean userInfo, String userInfoData) {
        // The object goes to memory and the text to storage; the next process start parses that
        // text, so both must describe the same reply.
        this.userInfo = userInfo;
        editor.putString(KEY_USERINFO, userInfoData);
        editor.commit();
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
        mPref.edit().putString("callimg", userInfo.app.callimg).commit();
        // The raw text is parsed again as a generic JSON object, and its appconfig field is copied
        // as text under the key userInfo in the default preferences.
        mPref.edit().putString("userInfo", JSON.parseObject(userInfoData).getString("appconfig")).commit();
    }

    /**
     * 获取用户账号
     */
    public String getAccount() {
        return cache.getString(KEY_ACCOUNT, "");
    }

    /**
     * 更新账号
     */
    public void setAccount(String value) {
        editor.putString(KEY_ACCOUNT, value);
        editor.commit();
    }


    /**
     * 获取用户广告图URL
     */
    public String getAdImageUrl() {
        return cache.getString(KEY_AD_IMAGE_URL, "");
    }

    /**
     * 更新广告图URL
     */
    public void setAdImageUrl(String value) {
        editor.putString(KEY_AD_IMAGE_URL, value);
        editor.commit();
    }

    /**
     * 获取用户密码
     */
    public String getPassword() {
        // Returns "1" rather than "" when no password is stored, so refreshData sends "1" in that
        // case.
        return cache.getString(KEY_PASSWORD, "1");
    }

    /**
     * 更新密码
     */
    public void setPassword(String value) {
        editor.putString(KEY_PASSWORD, value);
        editor.commit();
    }


    /**
     * 获取商城账号
     */
    public String getMzAccount() {
        return cache.getString(KEY_MZACCOUNT, "");
    }

    /**
     * 更新商城账号
     */
    public void setMzAccount(String value) {
        editor.putString(KEY_MZACCOUNT, value);
        editor.commit();
    }

    /**
     * 更新商城密码
     */
    public void setMzPassword(String value) {
        editor.putString(KEY_MZPASSWORD, value);
        editor.commit();
    }

    /**
     * 获取商城密码
     */
    public String getMzPassword() {
        return cache.getString(KEY_MZPASSWORD, "");
    }

    /**
     * 更新商城登录信息
     *
     * @param info
     */
    public void setBusinessLoginInfo(BusinessLoginInfo info) {
        // A null argument is ignored, leaving both the memory copy and the stored JSON unchanged.
        if (info != null) {
            this.info = info;
            editor.putString(KEY_MZLOGININFO, JSON.toJSONString(info));
            editor.commit();
        }
    }

    public BusinessLoginInfo getBusinessLoginInfo() {
        // Reads storage only on the first call; empty storage gives a new BusinessLoginInfo, so
        // callers get an object rather than null.
        if (info == null) {
            String jsonStr = cache.getString(KEY_MZLOGININFO, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                info = JSON.parseObject(jsonStr, BusinessLoginInfo.class);
            } else {
                info = new BusinessLoginInfo();
            }
        }
        return info;
    }

    public void clearAll() {
        // Removes only the account key; the password, user info and other entries stay, and the
        // in-memory copies are untouched.
        editor.remove(KEY_ACCOUNT).commit();
    }


    /**
     * 刷新用户信息
     */
    public void refreshData(final Activity activity, final HttpCallBackListener<UserLoginBean> oklistener) {
        HashMap<String, String> ps = new HashMap<>();
        ps.put("username", getAccount());
        ps.put("password", getPassword());
        ps.put("mode", "0");
        // Comes from the cached user info, which is "0" when nothing is stored.
        ps.put("dataver", getUserInfo().dataver);//最后数据拉取时间

        HttpRequest.getSingle().post("apisc/querydata", ps, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> httpResult) {
                // errcode 0 counts as success: the parsed reply and its raw text are saved
                // together, then the broadcast goes out through the given activity.
                if (httpResult.errcode == 0) {
                    UserLoginBean userInfo = httpResult.data;
                    setUserInfo(userInfo, httpResult.text);
                    Intent intent=new Intent(UPDATE_LOGIN_DATA);
                    activity.sendBroadcast(intent);
                } else if(httpResult.errcode == 2){
                    ToastUtil.show(httpResult.errmsg);
                    LoginActivity.doCheckCode(httpResult, activity, UserDataCache.getSingle().getAccount());
                }

                // The optional listener runs after the cache handling for every reply code, so on
                // success it already sees the updated data.
                if(oklistener != null) {
                    oklistener.onBack(httpResult);
                }
            }
        });
    }

    /**
     * 刷新用户信息
     */
    public void refreshData(final Activity activity) {
        // Same refresh with no listener.
        refreshData(activity,null);
    }

    public void setWXConfig(WXConfig wxConfig) {
        // As with setBusinessLoginInfo, null is ignored; the config is saved as JSON under
        // wx_config.
        if (wxConfig != null) {
            this.wxConfig = wxConfig;
            editor.putString("wx_config", JSON.toJSONString(wxConfig));
            editor.commit();
        }
    }

    public WXConfig getWXConfig() {
        // Reads wx_config once and keeps the result; empty storage gives a new WXConfig.
        if (wxConfig == null) {
            String jsonStr = cache.getString("wx_config", "");
            if (!TextUtils.isEmpty(jsonStr)) {
                wxConfig = JSON.parseObject(jsonStr, WXConfig.class);
            } else {
                wxConfig = new WXConfig();
            }
        }
        return wxConfig;
    }
}
