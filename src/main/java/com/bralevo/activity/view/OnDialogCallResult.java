/*
 * Callback pair for a dialog's two buttons: cancel and confirm.
 */
package com.bralevo.activity.view;

/**
 * 对话框按钮回调
 */
public interface OnDialogCallResult {
    void onCancel();

    void onAffirm();
}
