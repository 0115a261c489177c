/*
 * Started background service that binds push and uploads the location when it is created. When the
 * user's config gives an http tone address, it downloads that file in the background. The running
 * instance is exposed statically.
 */
package com.bralevo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.push.PushUtil;
import com.bralevo.util.LocationUtil;

/**
 * 后台服务：绑定推送、上传位置、下载回拨提示音
 */
public class MainService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * isn't running.
     */
    private static MainService instance;

    public static MainService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ModuleManager.getInstance().getPush().bind(this, PushUtil.getPushKey());
        LocationUtil.getInstance().uploadLocation();
        UserLoginBean.app app = UserDataCache.getSingle().getUserInfo().app;
        // Skipped when the config or address is missing or the address lacks the http prefix.
        if (app != null && app.callback_tones != null && app.callback_tones.startsWith("http")) {
            new DownloadFileAsync(this, app.callback_tones).execute(app.callback_tones);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
