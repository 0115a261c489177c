/*
 * App-wide activity base that fixes screens to portrait and adds helpers for list empty views and
 * for view lookups with an unchecked cast.
 */
package com.bralevo.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralevo.R;

public class BaseActivity extends com.bralevo.lib.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the lock is in place before subclasses, which call
        // super first, set their content.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds a hidden placeholder image to the list's parent, which must be a ViewGroup, and
     * registers it as the empty view; the ListView shows it while the adapter is empty. Each call
     * adds another image.
     */
    protected void setListEmptyView(ListView lv) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(lp);
        iv.setImageResource(R.drawable.empty_list);
        iv.setVisibility(View.GONE);
        ((ViewGroup) (lv.getParent())).addView(iv);
        lv.setEmptyView(iv);
    }

    /**
     * The cast is unchecked; a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    protected <V> V findView(int id) {
        return (V) findViewById(id);
    }

    protected <V> V findView(View v, int id) {
        return (V) v.findViewById(id);
    }
}
