/*
 * Shows the images passed in the "image_urls" extra as full-screen swipeable pages, opening on the
 * page given by "image_index". onCreate stores the list in files, which both the anonymous
 * PagerAdapter and showIndex read. The adapter builds one ImageView per page and loads that item's
 * thumbnails_phone URL through the shared ImageLoader. The page-change listener keeps the title
 * counter in step with whichever page is showing.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.data.bean.FriendDynicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览：从image_index开始左右滑动查看image_urls里的图片
 */
public class ImageBrowserActivity extends BaseActivity {
    /**
     * Assigned once in onCreate before the adapter is attached; the page count and the title's
     * total both come from its size.
     */
    private List<FriendDynicBean.files> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser);
        addBackListener();
        // The serializable extra is cast unchecked, so callers must put a List of
        // FriendDynicBean.files under this key.
        files = (List<FriendDynicBean.files>) getIntent().getSerializableExtra("image_urls");
        // With no index supplied, the gallery starts on the first image.
        int index = getIntent().getIntExtra("image_index", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built for every page that is instantiated; destroyItem
                // removes it from the container again when the pager drops the page.
                ImageView imageView = new ImageView(context);
                ImageLoader.getInstance().displayImage(files.get(position).thumbnails_phone, imageView);
                container.addView(imageView);
                // The view itself is returned as the page key, which is why isViewFromObject can
                // match pages by identity.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // When index is 0 the pager is already on that page and no selection event fires, so the
        // title is set directly on the next line.
        pager.setCurrentItem(index);
        showIndex(index);
    }

    /**
     * 标题显示当前第几张
     */
    private void showIndex(int position) {
        // The counter is 1-based: position 2 of a 5-image list shows "3/5".
        setMidTitle((position + 1) + "/" + files.size());
    }
}
