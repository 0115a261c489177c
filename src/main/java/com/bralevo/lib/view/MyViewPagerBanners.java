/*
 * Banner view holding a ViewPager that shows one Glide-loaded image per URL and reports taps with
 * the page position. setImageResources must run first to fill the URL list and adapter;
 * startImageCycle then advances a page every 4 seconds through a main-thread Handler until
 * pushImageCycle removes the callback. The URL list is shared by the adapter and the advancing
 * runnable.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按网址显示图片，自动翻页，点击回调位置
 */
public class MyViewPagerBanners extends FrameLayout {
    public interface PagerBannersListener {
        void onImageClick(int position, View imageView);
    }

    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    private PagerBannersListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is nothing to turn to, but the runnable still schedules
            // itself again.
            if (urls.size() > 1) {
                // Wraps from the last page to the first; e.g. with 3 images page 2 goes to (2 + 1)
                // % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            // Posting itself again keeps the cycle running until its callbacks are removed.
            handler.postDelayed(this, 4000);
        }
    };

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setImageResources(List<String> imageUrls, PagerBannersListener l) {
        // The URLs are copied into the view's own list, so later changes to the caller's list do
        // not reach the pager.
        urls.clear();
        urls.addAll(imageUrls);
        listener = l;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(urls.get(position)).into(iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is the page index fixed when this page was created.
                            listener.onImageClick(position, v);
                        }
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startImageCycle() {
        // Removing first stops repeated calls from stacking several cycles.
        handler.removeCallbacks(next);
        handler.postDelayed(next, 4000);
    }

    public void pushImageCycle() {
        handler.removeCallbacks(next);
    }
}
