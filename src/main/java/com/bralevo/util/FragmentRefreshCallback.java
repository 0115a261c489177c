package com.bralevo.util;

import java.util.Map;

/**
 * 页面下拉刷新/加载更多交给当前的Fragment处理
 */
public interface FragmentRefreshCallback {
    /** 传入分类等参数（key：classid） */
    void transmitData(Map map);

    /** 重新加载第一页 */
    void refreshData(String item_class);

    /** 加载下一页 */
    void loadMore(String item_class);
}
