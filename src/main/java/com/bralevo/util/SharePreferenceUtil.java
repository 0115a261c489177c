package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的配置文件，保存搜索历史（逗号分隔，最新的在前）
 */
public class SharePreferenceUtil {
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 没有保存过时为"" */
    public String getHistory() {
        return sp.getString("history", "");
    }

    public void setHistory(String history) {
        sp.edit().putString("history", history).commit();
    }
}
