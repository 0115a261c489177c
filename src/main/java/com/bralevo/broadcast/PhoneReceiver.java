/*
 * Singleton receiver that passes phone state broadcasts to one ICALLState listener. The caller
 * calls initData, then reisterListener to register on the application context, and destory to
 * unregister and drop the listener. Ringing and off-hook are passed on every time, but idle is
 * passed on only after an off-hook has been seen since the last initData.
 */
package com.bralevo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * 回拨时监听来电状态（响铃、接通、挂断），通知回拨界面
 */
public class PhoneReceiver extends BroadcastReceiver {

    public interface ICALLState {
        void onRinging();

        void onOffHook();

        void onIdle();
    }

    private static PhoneReceiver instance;
    private Context context;
    private ICALLState callState;
    private boolean registered;
    private boolean offHook;
    private String callErrMsg;

    public static PhoneReceiver getInstance() {
        if (instance == null) {
            instance = new PhoneReceiver();
        }
        return instance;
    }

    public void initData(Context context, ICALLState callState, String name, String number, String imageUrl) {
        // The application context is kept so the registration does not hold the calling activity.
        this.context = context.getApplicationContext();
        this.callState = callState;
        offHook = false;
    }

    /**
     * 回拨请求的结果提示
     */
    public void setCallErrMsg(String callErrMsg) {
        this.callErrMsg = callErrMsg;
    }

    public void reisterListener() {
        // Needs initData first; the flag stops the same receiver being registered twice.
        if (context != null && !registered) {
            context.registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            registered = true;
        }
    }

    public void destory() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
        // Broadcasts that arrive after this are dropped by the null check in onReceive.
        callState = null;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (callState == null || state == null) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState.onRinging();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Stays true until the next initData, so later idle states are passed on too.
            offHook = true;
            callState.onOffHook();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && offHook) {
            // 接通后挂断才结束回拨界面
            callState.onIdle();
        }
    }
}
