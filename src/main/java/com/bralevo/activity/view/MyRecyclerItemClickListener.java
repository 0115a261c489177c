/*
 * Callback that gets a clicked row view and its position.
 */
package com.bralevo.activity.view;

import android.view.View;

/**
 * RecyclerView 条目点击
 */
public interface MyRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
