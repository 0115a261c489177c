/*
 * Shows the full details of one post: the post comes in as a serialized FriendDynicBean extra, and
 * initview copies its fields into the header, text, location and image views. Sections with no
 * data are hidden. The delete button shows only for the logged-in account's own posts. Images are
 * laid out either as one resized picture or as a two- or three-column grid of square cells.
 * onCreate must set bean and the cell size wh before initview runs, because the layout code and
 * the inner grid adapter both read them. Tapping an image opens ImageBrowserActivity at that index
 * over the whole file list.
 */
package com.bralevo.activity;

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

public class BusinessDynamicDetailsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView avatarIcon;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_msg;
    private View rl_info;
    private View rl4;
    private View rl3;
    private MyGridView gvImages;
    private ImageView only_one_image;
    private View linear_location;
    /**
     * Post being shown, read once in onCreate; initview dereferences it at once, so callers must
     * always supply the extra.
     */
    private FriendDynicBean bean;
    /**
     * Pixel side of one square thumbnail cell; sets both the grid width and each cell's layout
     * params.
     */
    private int wh;

    /**
     * Intent extra key; the value must be a Serializable FriendDynicBean, since onCreate casts it
     * back to that type.
     */
    public static final String Details = "details";
    private TestGridViewAdapter imagesAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dynic_details);
        addBackListener();
        setMidTitle("动态详情");
        bean = (FriendDynicBean) getIntent().getSerializableExtra(Details);
        // side length of one grid cell: remaining screen width split over three columns
        wh = (ScreenUtility.getInstance().getScreenWidth()
                - ScreenUtility.getInstance().dip2px(99)) / 3;
        // Runs after setContentView so the views exist, and after bean and wh are set, because
        // every step inside reads them.
        initview();
    }

    private void initview() {

        findViewById(R.id.lin_pop);
        View friend_delete = findViewById(R.id.friend_delete);
        findViewById(R.id.iv_parise);
        TextView friend_parise = (TextView) findViewById(R.id.friend_parise);
        only_one_image = (ImageView) findViewById(R.id.only_one_image);
        avatarIcon = (ImageView) findViewById(R.id.friend_headericons);
        tv_name = (TextView) findViewById(R.id.friend_name);
        tv_time = (TextView) findViewById(R.id.friend_time);
        TextView tv_location = (TextView) findViewById(R.id.friend_location);
        tv_msg = (TextView) findViewById(R.id.friend_msg);
        rl_info = findViewById(R.id.rl_info);
        linear_location = findViewById(R.id.linear_location);
        rl4 = findViewById(R.id.rl4);
        findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        gvImages = (MyGridView) findViewById(R.id.gv_images);
        gvImages.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });

        friend_parise.setText(bean.praise_num + "人赞");
        tv_name.setText(bean.nickname);

        // Month-day and 24-hour time, with no year, in the device's default locale and time zone.
        SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd HH:mm");
        // created is treated as seconds since the epoch and scaled to milliseconds, e.g.
        // 1500000000 becomes 1500000000000.
        String time = TimeUtil.getTime(Long.valueOf(bean.created) * 1000, FORMAT);

        tv_time.setText(time);
        tv_location.setText(bean.location);
        tv_msg.setText(bean.msg);
        ImageLoader.getInstance().displayImage(bean.avatar, avatarIcon);
        // bean.files must not be null; an empty list hides the whole image row rl4.
        if (bean.files.size() > 0) {
            rl4.setVisibility(View.VISIBLE);
            initInfoImages();
        } else {
            rl4.setVisibility(View.GONE);
        }

        // Null and "" both count as empty, so a post with no text loses its message row.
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

        // Only the poster's own account sees the delete button; the comparison is an exact string
        // match against user_id.
        if (UserDataCache.getSingle().getAccount().equals(bean.user_id)) {
            friend_delete.setVisibility(View.VISIBLE);
        } else {
            friend_delete.setVisibility(View.GONE);
        }


        // The single-image view always maps to index 0, because it is only shown when the post has
        // exactly one file.
        only_one_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LookBigImage(0);

            }
        });
    }

    /**
     * Picks the image layout from the file count. For example, with wh = 100 and dip2px(2) = 4,
     * two or four images give a grid 204 px wide, and three or five give 308 px. The gaps are
     * counted once per column boundary.
     */
    private void initInfoImages() {
        int w = 0;
        int gv_size = bean.files.size();
        // a single image is shown on its own; 2 or 4 images use two columns, others three
        if (gv_size == 1) {
            gvImages.setVisibility(View.GONE);
            only_one_image.setVisibility(View.VISIBLE);
            // Loads asynchronously; the view is only sized once the bitmap arrives, so until then
            // it keeps its layout size from XML.
            ImageLoader.getInstance().loadImage(bean.files.get(0).thumbnails_phone, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(
                        String imageUri,
                        View view,
                        Bitmap loadedImage) {
                    // The cast requires only_one_image to sit inside a RelativeLayout, or it
                    // throws ClassCastException.
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) only_one_image.getLayoutParams();
                    // The bitmap's pixel width and height are fed to dip2px as if they were dp
                    // values, so the view is scaled up from the bitmap's raw size.
                    layoutParams.width = ScreenUtility.getInstance().dip2px(loadedImage.getWidth());
                    layoutParams.height = ScreenUtility.getInstance().dip2px(loadedImage.getHeight());
                    only_one_image.setLayoutParams(layoutParams);
                    only_one_image.setImageBitmap(loadedImage);
                }
            });

            gvImages.setVisibility(View.GONE);
        } else if (gv_size == 2 || gv_size == 4) {
            w = wh * 2 + ScreenUtility.getInstance().dip2px(2);
            gvImages.setNumColumns(2);
            gvImages.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        } else {
            w = wh * 3 + ScreenUtility.getInstance().dip2px(2) * 2;
            gvImages.setNumColumns(3);
            gvImages.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        }
        // In the single-image branch w stays 0, which gives the hidden grid zero width.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gvImages.setLayoutParams(lp);
        // The adapter is built over all files even when the grid is hidden, so grid positions
        // match indices into bean.files.
        imagesAdapter = new TestGridViewAdapter(this, bean.files);
        gvImages.setAdapter(imagesAdapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LookBigImage(position);
            }
        });
    }


    /**
     * Hands the viewer the starting index and the whole file list; the cast to Serializable needs
     * the list's runtime class to implement Serializable.
     */
    private void LookBigImage(int imageIndex) {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("image_index", imageIndex);//数字类型数据存放，可在bundle对象中添加多条数据
        bundle.putSerializable("image_urls", (Serializable) bean.files);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Handles a click on the single image only; clicks from any other view id fall through and do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.only_one_image:
                LookBigImage(0);
                break;


        }
    }

    /**
     * Inner, non-static class, so every cell reads the activity's current wh and is forced to a
     * wh×wh square.
     */
    class TestGridViewAdapter extends BaseAdapter<FriendDynicBean.files> {

        TestGridViewAdapter(Context context, List<FriendDynicBean.files> files) {
            super(context, files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the root's XML layout params are dropped; that is
                // why params are set explicitly below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_gridview, null);
            }
            ImageView imageView = ViewHolder.getViewID(convertView, R.id.imageView);
            ImageLoader.getInstance().displayImage(list.get(position).thumbnails_phone, imageView);
            // The grid is an AbsListView, so its children need AbsListView.LayoutParams; other
            // params types would be rejected or replaced.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    wh, wh);
            convertView.setLayoutParams(param);
            return convertView;
        }
    }


}
