/*
 * Loading dialog made only through createDialog with its own style and layout; it does not close
 * on an outside touch, spins its loading image and shows a message that can be changed.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;

/**
 * 加载进度框
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.customprogressdialog);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView image = (ImageView) findViewById(R.id.loadingImageView);
        // Runs on every focus change, both gained and lost, and restarts the rotation each time.
        image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
    }

    /**
     * The text view exists as soon as the dialog is built, because the constructor sets the
     * layout.
     */
    public void setMessage(String msg) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
    }
}
