/*
 * Formats second-based timestamps.
 */
package com.bralavik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

    /** 秒级时间戳 → "yyyy-MM-dd HH:mm"，不是数字时原样返回 */
    public static String timedate(String time) {
        // Seconds times 1000 gives the milliseconds Date needs; input such as abc, or null, throws
        // NumberFormatException and is returned unchanged.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000L));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
