/*
 * Shows text as a short toast built on BaseApplication.appContext, so callers need no context of
 * their own.
 */
package com.bralevo.lib.util;

import android.widget.Toast;

import com.bralevo.lib.BaseApplication;

public class ToastUtil {
    public static void show(CharSequence charSequence){
        Toast.makeText(BaseApplication.appContext,charSequence,Toast.LENGTH_SHORT).show();
    }
}
