/*
 * Grid adapter that shows one icon and caption for each ClientAppBean, recycling cells through a
 * ViewHolder kept in the view's tag and loading each icon through ImageLoaderManager.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ClientAppBean;
import com.bralevo.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	
	private Context context;
	
    List<ClientAppBean> appBeans = new ArrayList<>();
    
    
	public MyGridAdapter( Context context,List<ClientAppBean> beans) {
		super();
		this.context = context;
		this.appBeans = beans;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 cells.
		if (appBeans != null && appBeans.size() > 0) {
			return appBeans.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_grid_item, null);
			holder = new ViewHolder();
			holder.find_grid_im = (ImageView) convertView.findViewById(R.id.find_grid_image);
			holder.find_grid_tv = (TextView) convertView.findViewById(R.id.find_grid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast requires the icon's parent in find_grid_item to be a RelativeLayout. The size
		// is forced to 100 by 100 pixels on every bind, whatever the layout declares.
		RelativeLayout.LayoutParams  layParams  = (RelativeLayout.LayoutParams) holder.find_grid_im.getLayoutParams();
		layParams.width = 100;
		layParams.height = 100;
	    holder.find_grid_im.setLayoutParams(layParams);
		// A new ImageLoaderManager is created for each bound cell, and the icon comes from the
		// bean's getIco value.
		new ImageLoaderManager(context).setViewImage(holder.find_grid_im, appBeans.get(position).getIco());

		holder.find_grid_tv.setText(appBeans.get(position).getTip());
		
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView find_grid_im;
		public TextView find_grid_tv;
	}

}
