/*
 * Generic ListView adapter that inflates one row layout, keeps a ViewHolder in each row view's
 * tag, and hands each item to a subclass's convert method to fill in. getView reuses a recycled
 * row when one is given, so convert must set every field it shows or old values remain.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行一个布局，子类在 convert 里填数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public CommonAdapter(Context context, List<T> datas, int layoutId, boolean withPosition) {
        this(context, datas, layoutId);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and tagged; a recycled row already carries its ViewHolder
        // from that first pass.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(mContext, convertView));
        }
        convert((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }

    public abstract void convert(ViewHolder helper, T item);

    /**
     * getView calls this for every row; subclasses that need the position override it, otherwise
     * it forwards to the two-argument form.
     */
    public void convert(ViewHolder helper, T item, int position) {
        convert(helper, item);
    }
}
