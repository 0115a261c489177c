/*
 * Returns a SpannableString that colours characters from start (inclusive) to end (exclusive) with
 * a parsed colour string such as "#FF0000".
 */
package com.bralevo.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class ChangeColorUtil {
    public static SpannableString changeColor(String strInfo,String color,int start,int end){
        SpannableString sp = new SpannableString(strInfo);
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//给文字设置颜色
        return sp;
    }
}
