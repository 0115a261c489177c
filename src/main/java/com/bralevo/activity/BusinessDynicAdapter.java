/*
 * Binds a list of posts for one business. Every row shows the business name and brand icon set
 * through setAppName and setBrandIco, not the poster's own nickname or avatar. getView reuses or
 * inflates a row and stores its child views in shared fields. It then fills text, time and
 * visibility, and calls initInfoImages, which reads those same fields. The fields therefore only
 * ever point at the row bound last. A single image is resized when its bitmap arrives and may
 * trigger one rebind of the list. Taps on any image open ImageBrowserActivity with that row's file
 * list.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class BusinessDynicAdapter extends BaseAdapter<FriendDynicBean> {

    /**
     * Kept as an Activity, not a plain Context, because LookBigImage starts the image browser from
     * it.
     */
    private Activity context;
    /**
     * The view fields below are overwritten at the start of every getView. Code that uses them
     * later must first copy them to a local, as initInfoImages does with image.
     */
    private ImageView only_one_image;
    public ImageView imageView_icon;
    public TextView tv_name;
    public TextView tv_time;
    public TextView tv_msg;
    public TextView tv_location;
    private RelativeLayout rl4;
    private RelativeLayout rl3;
    private RelativeLayout rl2;
    private MyGridView myGridView;
    private LinearLayout linear_location;
    private TestGridViewAdapter imagesAdapter;
    /**
     * Pixel side of one grid cell, fixed at construction from the screen width; the inner adapter
     * reads it for every cell.
     */
    private int wh;
    private TextView friend_delete;

    /**
     * Read at bind time, so a new name only shows on rows bound after the setter; null or "" hides
     * rl2 on every row.
     */
    private String appName;



    public BusinessDynicAdapter(Activity context) {
        super(context);
        this.context = context;
        // side length of one grid cell: remaining screen width split over three columns
        wh = (ScreenUtility.getInstance().getScreenWidth()
                - ScreenUtility.getInstance().dip2px(99)) / 3;


    }

    /**
     * URL of the icon shown in place of each poster's avatar; null or "" hides the icon.
     */
    private String brandIco;

    public void setAppName(String appName){
        this.appName = appName;
    }

    public String getAppName(){
        return appName;
    }

    public void setBrandIco(String brandIco){
        this.brandIco = brandIco;
    }
    public String getBrandIco(){
        return brandIco;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row's XML layout params without
            // adding it to the list twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.business_dynamic_list_item, parent, false);
        }

        friend_delete = ViewHolder.getViewID(convertView, R.id.friend_delete);
        only_one_image = ViewHolder.getViewID(convertView, R.id.only_one_image);

        imageView_icon = ViewHolder.getViewID(convertView, R.id.friend_headericons);
        tv_name = ViewHolder.getViewID(convertView, R.id.friend_name);
        tv_time = ViewHolder.getViewID(convertView, R.id.friend_time);
        tv_location = ViewHolder.getViewID(convertView, R.id.friend_location);
        tv_msg = ViewHolder.getViewID(convertView, R.id.friend_msg);
        linear_location = ViewHolder.getViewID(convertView, R.id.linear_location);
        rl4 = ViewHolder.getViewID(convertView, R.id.rl4);
        rl3 = ViewHolder.getViewID(convertView, R.id.rl3);
        rl2 = ViewHolder.getViewID(convertView, R.id.rl2);
        myGridView = ViewHolder.getViewID(convertView, R.id.gv_images);
        myGridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        // list is the data held by the BaseAdapter superclass, indexed by the adapter position.
        FriendDynicBean bean = list.get(position);

        if(!TextUtils.isEmpty(appName)){
            rl2.setVisibility(View.VISIBLE);
            tv_name.setText(appName);
        }else{
            rl2.setVisibility(View.GONE);
        }


        SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd HH:mm");
        // Same seconds-to-milliseconds scaling as the details screen, e.g. 1500000000 becomes
        // 1500000000000 ms.
        String time = TimeUtil.getTime(Long.valueOf(bean.created) * 1000, FORMAT);
        tv_time.setText(time);
        tv_location.setText(bean.location);
        tv_msg.setText(bean.msg);



        if (!TextUtils.isEmpty(brandIco)) {
            imageView_icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(brandIco, imageView_icon);
        }else{
            imageView_icon.setVisibility(View.GONE);
        }

        // initInfoImages reads the row views set just above, so it must run inside this call,
        // before another row binds.
        if (bean.files.size() > 0) {
            rl4.setVisibility(View.VISIBLE);
            initInfoImages(position);
        } else {
            rl4.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(bean.msg)) {
            rl3.setVisibility(View.GONE);
        } else {
            rl3.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.location)) {
            linear_location.setVisibility(View.GONE);
        } else {
            linear_location.setVisibility(View.VISIBLE);
        }

        // Delete stays hidden unless the logged-in account exactly equals the post's user_id.
        if (UserDataCache.getSingle().getAccount().equals(bean.user_id)) {
            friend_delete.setVisibility(View.VISIBLE);
        } else {
            friend_delete.setVisibility(View.GONE);
        }

        // Reassigned on every bind, so a recycled view opens the files of the row it now shows,
        // not the one it first showed.
        only_one_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LookBigImage(position, 0);

            }
        });

        return convertView;
    }

    /**
     * position is final because the click listener created here keeps it after this call returns.
     */
    private void initInfoImages(final int position) {
        int w = 0;
        int gv_size = list.get(position).files.size();

        // a single image is shown on its own; 2 or 4 images use two columns, others three
        if (gv_size == 1) {
            myGridView.setVisibility(View.GONE);
            only_one_image.setVisibility(View.VISIBLE);
            // this row's view: the field points at the last bound row by the time the image is in
            final ImageView image = only_one_image;

            ImageLoader.getInstance().loadImage(list.get(position).files.get(0).thumbnails_phone, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(
                        String imageUri,
                        View view,
                        Bitmap loadedImage) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) image.getLayoutParams();
                    // Compares the current params with the new size before overwriting them. For
                    // example, if the view is still at its XML size and the bitmap converts to
                    // 240×180, resized is true. After the rebind the same bitmap already matches,
                    // so no further rebind happens.
                    boolean resized = layoutParams.width != ScreenUtility.getInstance().dip2px(loadedImage.getWidth())
                            || layoutParams.height != ScreenUtility.getInstance().dip2px(loadedImage.getHeight());
                    layoutParams.width = ScreenUtility.getInstance().dip2px(loadedImage.getWidth());
                    layoutParams.height = ScreenUtility.getInstance().dip2px(loadedImage.getHeight());
                    image.setLayoutParams(layoutParams);
                    image.setImageBitmap(loadedImage);


                    // Rebinds the rows so the list lays them out again with the image's new size.
                    // Only on a new size: each rebind loads the image again, and would rebind again.
                    if (resized) {
                        notifyDataSetChanged();
                    }
                }
            });


        } else if (gv_size == 2 || gv_size == 4) {
            // With wh = 100 and dip2px(2) = 4: two columns give 204 px and three give 308 px, one
            // gap per column boundary.
            w = wh * 2 + ScreenUtility.getInstance().dip2px(2);
            myGridView.setNumColumns(2);
            myGridView.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        } else {
            w = wh * 3 + ScreenUtility.getInstance().dip2px(2) * 2;
            myGridView.setNumColumns(3);
            myGridView.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        myGridView.setLayoutParams(lp);

        // A fresh grid adapter is made on every bind, so a recycled grid never shows another row's
        // files.
        imagesAdapter = new TestGridViewAdapter(context, list.get(position).files);
        myGridView.setAdapter(imagesAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int imageIndex, long id) {
                // position picks the row's file list and imageIndex picks the tapped cell within
                // it.
                LookBigImage(position, imageIndex);
            }
        });
    }

    /**
     * Starts the browser through the stored Activity, with the row's files cast to Serializable
     * for the bundle.
     */
    private void LookBigImage(int position, int imageIndex) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("image_index", imageIndex);//数字类型数据存放，可在bundle对象中添加多条数据
        bundle.putSerializable("image_urls", (Serializable) list.get(position).files);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Inner class, so each cell uses the enclosing adapter's wh and is forced to a square of that
     * size.
     */
    class TestGridViewAdapter extends BaseAdapter<FriendDynicBean.files> {

        TestGridViewAdapter(Context context, List<FriendDynicBean.files> files) {
            super(context, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, which drops the root's XML params; they are replaced
                // with AbsListView params below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_gridview, null);
            }
            ImageView imageView = ViewHolder.getViewID(convertView, R.id.imageView);
            ImageLoader.getInstance().displayImage(list.get(position).thumbnails_phone, imageView);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    wh, wh);
            convertView.setLayoutParams(param);
            return convertView;
        }
    }


}
