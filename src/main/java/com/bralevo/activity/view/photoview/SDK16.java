/*
 * Holds the View.postOnAnimation call, which needs API level 16, apart from other code; call it
 * only on level 16 or later.
 */
package com.bralevo.activity.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Provides 16+ only API methods
 */
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
