/*
 * Singleton that gives a view a pressed and a normal background, combined in a StateListDrawable.
 */
package com.bralevo.lib.util;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 按下/常态两张背景
 */
public class BackgroundHelper {
    private static BackgroundHelper instance;

    public static BackgroundHelper getSingle() {
        if (instance == null) {
            instance = new BackgroundHelper();
        }
        return instance;
    }

    public void setbg(View view, int normal, int pressed) {
        StateListDrawable bg = new StateListDrawable();
        // The pressed entry must come before the empty state set, because the first matching entry
        // wins and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, view.getResources().getDrawable(pressed));
        bg.addState(new int[]{}, view.getResources().getDrawable(normal));
        view.setBackgroundDrawable(bg);
    }
}
