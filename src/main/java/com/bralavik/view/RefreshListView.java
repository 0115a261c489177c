/*
 * ListView that acts as its own scroll listener and asks for more data when the last row comes
 * into view. The hasMore and loading flags gate each request. A request sets loading, and
 * onRefreshComplete clears it, sets hasMore and updates the footer text.
 */
package com.bralavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的ListView：列表最后一行出现且还有更多时回调moreLoadingListener，
 * 数据回来后调用onRefreshComplete(是否还有更多)
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void moreLoadingListener();
    }

    private OnRefreshListener listener;
    private final TextView footer;
    /**
     * False until the first onRefreshComplete(true), so nothing loads before that call.
     */
    private boolean hasMore;
    private boolean loading;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        // The footer can't be selected and counts in totalItemCount.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 本次加载结束；hasMore为true时滑到底部会再次加载 */
    public void onRefreshComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        footer.setText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && listener != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setText("正在加载...");
            listener.moreLoadingListener();
        }
    }
}
