/*
 * Push module contract: bind with a key, unbind, set tags, initialise at app start and upload the
 * token.
 */
package com.bralevo.lib.module;

import android.content.Context;

/**
 * 推送模块
 */
public interface IPush {
    void bind(Context context, String key);

    void unBindForApp(Context context);

    void setTags(Context context, String[] tags);

    void appCreateInit(Context context);

    void uploadPushToken();
}
