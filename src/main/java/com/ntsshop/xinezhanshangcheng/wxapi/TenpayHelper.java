package com.ntsshop.xinezhanshangcheng.wxapi;

import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信配置：从服务器取回并缓存
 */
public class TenpayHelper {

    /**
     * 请求微信配置，成功时存入UserDataCache，然后回调listener
     */
    public static void requestWXConfig(final HttpCallBackListener listener) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        HttpRequest.getSingle().post("apisc/wxconfig", ps, WXConfig.class, new HttpCallBackListener<WXConfig>() {
            @Override
            public void onBack(HttpResult<WXConfig> result) {
                if (result.errcode == 0 && result.data != null) {
                    UserDataCache.getSingle().setWXConfig(result.data);
                }
                if (listener != null) {
                    listener.onBack(result);
                }
            }
        });
    }
}
