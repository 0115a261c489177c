/*
 * Shows a swipeable intro of text-only pages. The start button records that the guide was seen and
 * moves to the login screen.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;

/**
 * 新手导航：几页介绍，看完后进入登录
 */
public class GuideActivity extends BaseActivity {
    /**
     * One page per string, so adding an entry adds a page.
     */
    private static final String[] PAGES = {"免费回拨电话，通话更清晰", "通讯录和通话记录，一键拨号", "商城购物，积分兑换好礼"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = findView(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The identity check works because instantiateItem returns the page view itself as
                // the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(PAGES[position]);
                // The page has to be attached to the container here, because ViewPager only shows
                // what this method adds.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem, so off-screen pages don't pile up in
                // the container.
                container.removeView((View) object);
            }
        });
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is saved before this screen finishes.
                getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // finish takes the guide off the back stack, so Back from login doesn't return
                // here.
                finish();
            }
        });
    }
}
