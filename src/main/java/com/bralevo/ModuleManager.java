/*
 * Holds one process-wide push module and one dial-call module, both reached through getInstance.
 * Both fields start as no-op implementations. The constructor replaces the push with BaiduPush,
 * while the dial call stays the no-op EmptyDialCall. Neither field is reassigned anywhere else, so
 * both getters return non-null objects, and calls on the dial module do nothing.
 */
package com.bralevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralevo.lib.module.IDialCall;
import com.bralevo.lib.module.IPush;
import com.bralevo.push.BaiduPush;

/**
 * 模块管理
 */
public class ModuleManager {

    private IPush push = new EmptyPush();

    private IDialCall dialCall = new EmptyDialCall();

    private ModuleManager() {
        /**
         * 推送模块
         */
        push = new BaiduPush();
    }

    public static ModuleManager getInstance() {
        return ContentInstance.instance;
    }

    /**
     * Initial value of push only; the constructor overwrites it before the instance is published.
     */
    private class EmptyPush implements IPush {

        @Override
        public void bind(Context context, String baiduKey) {

        }

        @Override
        public void unBindForApp(Context context) {

        }

        @Override
        public void setTags(Context context, String[] tags) {

        }

        @Override
        public void appCreateInit(Context context) {

        }

        @Override
        public void uploadPushToken() {

        }
    }

    /**
     * Public and static, so it can be created without a ModuleManager; every method body is empty.
     */
    public static class EmptyDialCall implements IDialCall {

        @Override
        public void init(Context application, Class<? extends Activity> mainActivity) {

        }

        @Override
        public void login(Context context, String account, String password, String domain, String port) {

        }

        @Override
        public void exit() {

        }

        @Override
        public void removeAccount(Context context) {

        }

        @Override
        public void doCall(Context context, String number, String phoneType) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState, Activity activity) {

        }

        @Override
        public void onResume(Class<? extends Activity> mainActivity) {

        }

        @Override
        public void onNewIntent(Intent intentNew, Class<? extends Activity> mainActivity) {

        }
    }

    public IPush getPush() {
        return push;
    }

    public IDialCall getDialCall() {
        return dialCall;
    }

    /**
     * The instance is built when this holder class is first initialised, on the first getInstance
     * call; class initialisation runs once, so no explicit locking is needed.
     */
    private static final class ContentInstance {
        public static ModuleManager instance = new ModuleManager();
    }
}
