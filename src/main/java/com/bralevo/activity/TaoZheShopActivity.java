/*
 * Builds a tabbed shop screen whose tabs come from a category list fetched over HTTP. onCreate
 * binds the views and starts the request while a progress dialog is up. The reply fills titles and
 * fragments, and then initAdapter wires a MagicIndicator title bar and a ViewPager over those two
 * lists, so both index the same pages. A title tap moves the pager, and pager scroll events are
 * passed on to the indicator, which keeps the two in step. The fetched categories sit in a static
 * list that the category fragments also receive, and onDestroy nulls it.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.fragment.CommonClassFragment;
import com.bralevo.fragment.TodayChoicenessFragment;
import com.bralevo.lib.BaseApplication;
import com.bralavik.activity.OrderActivity;
import com.bralavik.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TaoZheShopActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout tao_order;
    private LinearLayout tao_search;
    /**
     * Page fragments, index-aligned with titles; the category reply clears and refills both lists
     * together.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    private ViewPagerFraAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager viewPager;
    private CustomProgressDialog dialog;
    private CommonClassFragment commonClassFragment;
    /**
     * Static, so it holds the last fetched categories across instances of this screen; each reply
     * with non-null data replaces it.
     */
    public static List<ClassBean> classBeans = new ArrayList<>();

    /**
     * Returns the shared static list, which is null after any instance's onDestroy until a later
     * category reply assigns it.
     */
    public List<ClassBean> getClassBeans() {
        return classBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_zhe_shop);
        initViews();
        setListeners();
    }

    private void setListeners() {
        tao_order.setOnClickListener(this);
        tao_search.setOnClickListener(this);
    }

    private void initViews() {
        // Shown before the request starts. It is cancelled when the category reply is in.
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        tao_order = findViewById(R.id.tao_zhe_order);
        tao_search = findViewById(R.id.tao_zhe_search);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.tao_zhe_vp);
        // The request starts only after the pager and indicator are bound, because the reply
        // handler builds the adapter over them.
        initData();
    }


    /**
     * Rebuilds the navigator and pager adapter from the current titles and fragments; call it only
     * after both lists are filled, since getCount reads titles and the adapter takes fragments.
     */
    private void initAdapter() {
        commonNavigator = new CommonNavigator(this);
        // With adjust mode off, the titles keep their own widths instead of sharing the bar width,
        // so a long category list scrolls sideways.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));

                float dimen = getResources().getDimension(R.dimen.text_size_14);
                clipPagerTitleView.setTextSize(dimen);
                clipPagerTitleView.setTextColor(Color.parseColor("#FF8B8B8B"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FFFF1E00"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans the title's content width rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(5);
                indicator.setColors(Color.parseColor("#FFFF3B3B"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        pagerAdapter = new ViewPagerFraAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Passes every pager callback to the indicator, so swiping highlights the matching title.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Opens on the first page, which the reply always fills with TodayChoicenessFragment.
        viewPager.setCurrentItem(0);
    }


    private void initData() {
        requestMainClass();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tao_zhe_order:
                intent = new Intent(this, OrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tao_zhe_search:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("cid", "");
                startActivity(intent);
                break;
        }
    }

    //优惠分类
    private void requestMainClass() {
        // The app key and signing base come from string resources through the application context
        // and are passed to HttpUtils.post along with the URL.
        String app_key = BaseApplication.appContext.getString(R.string.diy4);
        String sign_base = BaseApplication.appContext.getString(R.string.diy5);
        String classUrl = "https://shop.example/api/classv2";
        // Posts with no parameters and asks for ClassBean as the reply model; the listener below
        // receives the parsed result.
        HttpUtils.post(app_key, sign_base, classUrl, null
                , this, ClassBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // Only a reply whose what is 1 is handled; for any other value the
                            // progress dialog stays up.
                            switch (httpResultNew.what) {
                                case 1:

                                    // This API reports success as 200, unlike the 0 checked by the
                                    // other screens. An empty list leaves the old tabs as they
                                    // were.
                                    if (httpResultNew.getErrcode() == 200 && httpResultNew.getData() != null) {
                                        // Unchecked cast that takes the data to be a List of
                                        // ClassBean; it replaces the static list even when the
                                        // list turns out empty.
                                        classBeans = (List<ClassBean>) httpResultNew.getData();
                                        if (classBeans.size() != 0) {
                                            titles.clear();
                                            for (ClassBean classBean : classBeans) {
                                                titles.add(classBean.getClass_name());
                                            }
                                            fragments.clear();
                                            // The first tab always gets TodayChoicenessFragment,
                                            // whatever the first category is, though its title
                                            // still comes from the first ClassBean.
                                            TodayChoicenessFragment todayChoicenessFragment = new TodayChoicenessFragment();
                                            fragments.add(todayChoicenessFragment);
                                            // Starting at 1 makes the fragment count equal the
                                            // title count: with 4 categories this adds
                                            // CommonClassFragment(1) to (3), giving 4 pages for 4
                                            // titles. Each one gets the whole category list plus
                                            // its index.
                                            for (int i = 1; i < titles.size(); i++) {
                                                commonClassFragment = new CommonClassFragment(i);
                                                commonClassFragment.dataTransmission(classBeans);
                                                fragments.add(commonClassFragment);
                                            }
                                            // Runs on every non-empty reply and builds a fresh
                                            // navigator and adapter over the refilled lists.
                                            initAdapter();
                                        }

                                    }
                                    // Cancelled whether or not the reply held usable data, as long
                                    // as what was 1.
                                    dialog.cancel();
                                    break;
                            }
                        }
                    }
                }

                , 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the static field, not the list object it pointed to.
        if (classBeans != null) classBeans = null;
        // Cancels the dialog if no handled reply closed it.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }
}
