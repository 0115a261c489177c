/*
 * Adapts the push SDK to the IPush interface: it initializes the SDK when the app is created,
 * starts the push service with an API key, sets tags, and hands the cached token pair to the
 * receiver for upload, while unbinding does nothing.
 */
package com.bralevo.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.bralevo.lib.module.IPush;
import com.bralevo.lib.util.ToastUtil;

import java.util.Arrays;

public class BaiduPush implements IPush {
    @Override
    public void appCreateInit(Context context) {
        FrontiaApplication.initFrontiaApplication(context);
    }

    @Override
    public void bind(Context context, String apiKey) {
        // A null or empty key only shows a toast and the service is not started.
        if (TextUtils.isEmpty(apiKey)) {
            ToastUtil.show("未绑定推送KEY");
        } else {
            PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, apiKey);
        }
    }

    @Override
    public void uploadPushToken() {
        // the cached value holds two comma-separated parts
        String pushStr = AppCache.getSingle().getBaiduPush();
        if (!TextUtils.isEmpty(pushStr) && pushStr.contains(",")) {
            // The -1 limit keeps trailing empty parts, so "a," yields two elements and parts[1]
            // always exists after the contains check.
            String[] parts = pushStr.split(",", -1);
            // Both parts must be non-empty, and parts past the second are ignored.
            if (!TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                MyPushMessageReceiver.uploadPushToken(parts[0], parts[1]);
            }
        }
    }

    @Override
    public void unBindForApp(Context context) {
    }

    @Override
    public void setTags(final Context context, String[] tagList) {
        PushManager.setTags(context, Arrays.asList(tagList));
    }
}
