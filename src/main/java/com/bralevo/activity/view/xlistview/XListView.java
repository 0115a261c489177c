/*
 * ListView with a pull-to-refresh header row and a tap-to-load footer row, both plain text views.
 * A downward drag that starts with the header in view calls onRefresh on release past a threshold,
 * and a footer tap calls onLoadMore. The busy flag blocks any second request until the caller
 * calls onLoadComplete, which also resets both labels. The footer stays hidden until
 * setPullLoadEnable(true).
 */
package com.bralevo.activity.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;

/**
 * 下拉刷新、点底部加载更多的ListView。头部占第0行，getAdapter返回设置进来的适配器本身
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private boolean busy;
    /**
     * -1 means no drag is being tracked; ACTION_DOWN sets it, and release or any other action
     * clears it.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "下拉刷新");
        footer = row(context, "加载更多");
        // Added as non-selectable rows; the header takes position 0, so item positions are shifted
        // by one.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setId(R.id.xlistview_footer);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy && listener != null) {
                    busy = true;
                    footer.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
    }

    private static TextView row(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setText(text);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * 有下一页时显示底部“加载更多”
     */
    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新或加载结束
     */
    public void onLoadComplete() {
        busy = false;
        header.setText("下拉刷新");
        footer.setText("加载更多");
    }

    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        // Unwraps the adapter ListView builds around the header and footer, so callers get back
        // the one they set.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so a second pointer's down or up falls into default and drops
        // the drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Position 0 is the header row, so this reacts only while the list is scrolled to
                // the top.
                if (!busy && getFirstVisiblePosition() == 0 && downY >= 0) {
                    header.setText(pulled(ev) ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!busy && listener != null && getFirstVisiblePosition() == 0 && downY >= 0 && pulled(ev)) {
                    busy = true;
                    header.setText("正在刷新...");
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean pulled(MotionEvent ev) {
        // The drag must go further than twice the header height plus 60 px on screen; with a 48 px
        // header that means more than 156 px.
        return ev.getRawY() - downY > header.getHeight() * 2 + 60;
    }
}
