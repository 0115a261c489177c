/*
 * Plain Switch subclass with no behaviour of its own, for use in XML layouts.
 */
package com.bralevo.activity.view.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 设置页的开关
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
