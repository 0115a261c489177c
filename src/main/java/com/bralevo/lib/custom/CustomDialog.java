/*
 * Same-named subclass that only passes the context and layout resource on to the baselibrary
 * dialog, adding no behaviour.
 */
package com.bralevo.lib.custom;

import android.content.Context;

/**
 * 与 baselibrary 的 CustomDialog 同一个对话框
 */
public class CustomDialog extends baselibrary.karision.com.baselibrary.custom.CustomDialog {

    public CustomDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
