/*
 * Activity base that puts every layout set through setContentView under a shared title bar layout.
 * Each title setter shows the bar, since it starts hidden. One progress dialog is created lazily,
 * reused and dismissed in onDestroy. Two helpers build confirm dialogs, one with a cancel button
 * and one that cannot be backed out of.
 */
package com.bralevo.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.activity.view.CustomProgressDialog;

/**
 * Activity基类：标题栏（activity_nts_basetitle，默认隐藏）、进度框和提示框
 */
public class BaseActivity extends Activity {
    protected Activity context;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 页面布局放在标题栏下面
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and cast to LinearLayout, so the title bar layout's root must be
        // one.
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_nts_basetitle, null);
        // Attaching to root adds the page after the title bar inside the same root.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    public void setMidTitle(String title) {
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.base_title)).setText(title);
    }

    public void addBackListener() {
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        View back = findViewById(R.id.left_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        final View button = findViewById(R.id.right_title);
        TextView right = (TextView) findViewById(R.id.right_text);
        right.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
        // 右边按钮的id是right_title，点文字等于点按钮
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the listener set on the button, so the text and the button act
                // alike.
                button.performClick();
            }
        });
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        // If the dialog is already open, only its text changes.
        progressDialog.setMessage(msg);
        // Showing is skipped once the activity is finishing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlertDialog(String title, String msg, String okText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, listener).setNegativeButton("取消", null).show();
    }

    public void showAlertDialogNoCancel(String title, String msg, String okText, DialogInterface.OnClickListener listener) {
        // Non-cancelable, so only the positive button closes it.
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(okText, listener).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not leaked.
        cancelProgressDialog();
        super.onDestroy();
    }
}
