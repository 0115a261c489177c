/*
 * Places a call in the way chosen on the call settings page, read from the "call_type" preference.
 * call either shows a chooser dialog, dials directly through the system phone app, or hands the
 * number to CallBackActivity for a callback. The chooser ends in one of those same two paths. exit
 * shuts down the dial-call module held by ModuleManager.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bralevo.ModuleManager;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.util.SharePreferce;

/**
 * 按拨号设置（CallSettingActivity存的"call_type"）拨打电话
 */
public class LinphoneHelper {

    public static void call(View view, String number, String name) {
        Context context = view.getContext();
        // If nothing has been saved yet, the callback mode is used.
        int type = SharePreferce.getInstance(context).getInt("call_type", CallSettingActivity.RADIO_DEFAULT_CALLBACK);
        // Smart dial goes direct only when NetworkInfoUtil reports no network. Otherwise it falls
        // through to the callback branch, as do the default-callback setting and any unrecognised
        // value.
        if (type == CallSettingActivity.RADIO_YOURSELF_CHOICE) {
            choose(context, number, name);
        } else if (type == CallSettingActivity.RADIO_DEFAULT_DIRECT
                || (type == CallSettingActivity.RADIO_SMART_DIAL && !NetworkInfoUtil.isAvailable())) {
            // 智能拨号：没有网络时直拨，有网络时回拨
            direct(context, number);
        } else {
            callBack(context, number);
        }
    }

    private static void choose(final Context context, final String number, String name) {
        // The dialog title falls back to the number when the name is empty. Item 0 requests a
        // callback and any other item dials directly.
        new AlertDialog.Builder(context).setTitle(TextUtils.isEmpty(name) ? number : name)
                .setItems(new String[]{"回拨电话", "直接拨打"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            callBack(context, number);
                        } else {
                            direct(context, number);
                        }
                    }
                }).show();
    }

    private static void direct(Context context, String number) {
        // ACTION_CALL starts the call immediately without showing the dialer, so the app needs the
        // CALL_PHONE permission at run time.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    private static void callBack(Context context, String number) {
        // CallBackActivity receives the number under its own KEY_PHONENUMBER key.
        Intent intent = new Intent(context, CallBackActivity.class);
        intent.putExtra(CallBackActivity.KEY_PHONENUMBER, number);
        context.startActivity(intent);
    }

    /**
     * 退出网络电话模块
     */
    public static void exit() {
        ModuleManager.getInstance().getDialCall().exit();
    }
}
