/*
 * Wraps one inflated row and caches its child views by id, so binding a recycled row again skips
 * findViewById; the setters return this so calls can be chained.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * CommonAdapter 的行：按 id 缓存控件
 */
public class ViewHolder {
    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first lookup for an id searches the row and stores the result; later calls for a
        // found view read the cache.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the real view, or a
        // ClassCastException appears at the call site.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /** 按网址加载图片 */
    public ViewHolder setImageResource(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Glide loads the URL asynchronously, so the image shows up after this returns.
        Glide.with(context).load(url).into(iv);
        return this;
    }
}
