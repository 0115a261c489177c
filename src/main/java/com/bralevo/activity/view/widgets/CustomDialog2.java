/*
 * Dialog whose content is any layout given by id; callers attach click listeners to views in it
 * and read back trimmed text.
 */
package com.bralevo.activity.view.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 按布局显示的对话框，可给其中的控件设点击事件、取输入的文字
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }

    public void setOnItemClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    public String getText(int viewId) {
        // viewId must name a TextView, or a subclass such as an EditText, in the layout.
        return ((TextView) findViewById(viewId)).getText().toString().trim();
    }
}
