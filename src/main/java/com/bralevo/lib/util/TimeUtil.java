/*
 * Formats a millisecond timestamp with a SimpleDateFormat given by the caller.
 */
package com.bralevo.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {
    public static String getTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
