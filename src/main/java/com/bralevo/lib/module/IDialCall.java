/*
 * Contract for a network calling module: setup with the application and main activity, account
 * login and removal, placing calls, and activity lifecycle hooks that take the main activity
 * class.
 */
package com.bralevo.lib.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 网络电话模块
 */
public interface IDialCall {
    void init(Context application, Class<? extends Activity> mainActivity);

    void login(Context context, String account, String password, String domain, String port);

    void exit();

    void removeAccount(Context context);

    void doCall(Context context, String number, String phoneType);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onResume(Class<? extends Activity> mainActivity);

    void onNewIntent(Intent intentNew, Class<? extends Activity> mainActivity);
}
