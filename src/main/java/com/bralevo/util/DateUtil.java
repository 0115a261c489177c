/*
 * Formats a millisecond timestamp as year-month-day hour:minute, building a new formatter for each
 * call.
 */
package com.bralevo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒时间转成"yyyy-MM-dd HH:mm"
     */
    public static String getTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
