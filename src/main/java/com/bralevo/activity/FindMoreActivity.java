/*
 * Shows a pager of images taken from the cached user info's mainpic list, with a row of dot
 * indicators and the title from the app's client_find_tip. The pager is created in code and added
 * to a layout. One ImageView per banner is built up front, the adapter reuses those views, and
 * page changes update the dots. Tapping an image opens WebViewActivity with that banner's url and
 * closes this screen; banners, image views and dots share the same index.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralevo.R;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.cache.UserDataCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FindMoreActivity extends BaseActivity {
	private ViewPager findViewPager;
	private LinearLayout llViewGroup;
	private LinearLayout llCircleView;
	private FindPagerAdapter findAdapter;
	private List<View> imgViews;
	private ImageView[] circleViews;
	/**
	 * Index of the selected page, updated on every page change.
	 */
	private AtomicInteger currentPage = new AtomicInteger(0);
	private List<Banner> banners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_more_layout);
		addBackListener();
		setMidTitle(UserDataCache.getSingle().getUserInfo().app.client_find_tip);
		banners = UserDataCache.getSingle().getUserInfo().mainpic;
		init();
		initViewPager();
	}

	private void init() {
		llViewGroup = (LinearLayout) findViewById(R.id.find_more_view_group);
		llCircleView = (LinearLayout) findViewById(R.id.cicrle_viewGroup);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		findViewPager = new ViewPager(this);
		findViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llViewGroup.addView(findViewPager);

		// Builds the adapter views before the dots, because the dot count is taken from
		// imgViews.size().
		initPageAdapter();
		initCirclePoint();
		findViewPager.setAdapter(findAdapter);
		findViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Marks every dot focused, then resets all but the selected one, leaving exactly
				// one focused dot; for position 2 of four, only circleViews[2] stays focused.
				currentPage.getAndSet(position);
				for (int i = 0; i < circleViews.length; i++) {
					circleViews[i].setBackgroundResource(R.drawable.point_focused);
					if (position != i) {
						circleViews[i].setBackgroundResource(R.drawable.point);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 初始化小圆点
	 */
	private void initCirclePoint() {
		// Creates one dot per image with 10 px margins on each side; the first dot starts focused
		// to match the pager's initial page 0.
		circleViews = new ImageView[imgViews.size()];
		for (int i = 0; i < imgViews.size(); i++) {
			ImageView circleimg = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			circleimg.setLayoutParams(layoutParams);
			circleViews[i] = circleimg;
			if (i == 0) {
				circleViews[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				circleViews[i].setBackgroundResource(R.drawable.point);
			}
			llCircleView.addView(circleViews[i]);
		}
	}

	/**
	 * 初始化ViewPagerDapter
	 */
	private void initPageAdapter() {
		// Creates the views in banner order; ImageLoader fills each one with its banner's ico
		// image.
		imgViews = new ArrayList<View>();

		for (int i = 0; i < banners.size(); i++) {
			ImageView imgView = new ImageView(this);
			ImageLoader.getInstance().displayImage(banners.get(i).ico, imgView);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgViews.add(imgView);
		}
		findAdapter = new FindPagerAdapter(imgViews);
	}

	/**
	 * Serves a fixed list of prebuilt views; the same view object is added again each time its
	 * page is instantiated.
	 */
	public class FindPagerAdapter extends PagerAdapter {
		private List<View> views;

		public FindPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * The view must be removed on destroy, because instantiateItem re-adds the same instance
		 * and a view can have only one parent.
		 */
		@Override
		public void destroyItem(View container, final int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);
			ViewPager viewPager = (ViewPager) container;
			viewPager.addView(view);
			// The listener captures position, which equals the banner index because the views were
			// built in banner order.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent brandIntent = new Intent();
					brandIntent.setClass(FindMoreActivity.this, WebViewActivity.class);
					brandIntent.putExtra("title", "更多应用");
					brandIntent.putExtra("url", banners.get(position).url);
					startActivity(brandIntent);
					// Finishes this screen after launching the web page, so pressing back skips
					// past it.
					finish();
				}
			});
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Uses the view itself as the page key, as returned by instantiateItem.
			return view == object;
		}

	}

}
