/*
 * Binds a list of Module items to a grid, with one inflated cell per item showing the item's
 * image, loaded through ImageLoader, and its name.
 */
package com.bralevo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.Module;
import com.bralevo.lib.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 简单的Gridview的Adapter
 */
public class SimpleGridViewAdapter extends BaseAdapter<Module> {

    public SimpleGridViewAdapter(Context context, List<Module> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Recycled cells are reused, and both the image and the text are set again on every call,
        // so a reused cell never keeps an old item's content.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shop_gv_module_item, null);
        }
        ImageView gv_image = (ImageView) ViewHolder.getViewID(view, R.id.gv_image);
        TextView gv_text = (TextView) ViewHolder.getViewID(view, R.id.gv_text);
        ImageLoader.getInstance().displayImage(list.get(position).img, gv_image);
        gv_text.setText(list.get(position).name);
        return view;
    }
}
