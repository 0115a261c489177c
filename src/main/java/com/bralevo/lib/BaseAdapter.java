/*
 * Generic list adapter whose item list is never null: the constructor keeps its own empty list
 * when given null, and setList replaces null with a new empty list. getItemId returns the
 * position, and ViewHolder caches row views.
 */
package com.bralevo.lib;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected List<T> list = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        if (list != null) {
            this.list = list;
        }
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        // The passed list is used directly, not copied, so the caller's later changes show on the
        // next notifyDataSetChanged.
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 行内控件缓存在行的tag里
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <V extends View> V getViewID(View convertView, int id) {
            // The row's tag is reserved for this cache; any other tag object makes this cast fail.
            SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
            if (holder == null) {
                holder = new SparseArray<>();
                convertView.setTag(holder);
            }
            View child = holder.get(id);
            if (child == null) {
                // Each id is looked up once per row, and later calls use the cache.
                child = convertView.findViewById(id);
                holder.put(id, child);
            }
            return (V) child;
        }
    }
}
