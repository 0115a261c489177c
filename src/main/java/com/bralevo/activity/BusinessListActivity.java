/*
 * Lists shop categories as swipeable tabs. onCreate sets the title from the type extra and then
 * calls requestTopData. That method posts the stored account and password to the category endpoint
 * and, on errcode 0, builds one ShopingFragment per category from type and the category id.
 * Fragments and titles are built at the same index, then given to a pager adapter that TabLayout
 * follows.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.ShopingBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralavik.adapter.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessListActivity  extends FragmentActivity {
    /**
     * Intent key for the type; "1" selects the recommended title, and any other value, including a
     * missing one, selects the other. The same value is passed to every page fragment.
     */
    public static String KEY_TYPE = "type";
    private TabLayout tabLayout;
    private CustomProgressDialog progressDialog;
    private TextView base_title;
    private ImageView left_button;
    private ViewPager viewpager;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        progressDialog = CustomProgressDialog.createDialog(this);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        left_button = (ImageView) findViewById(R.id.left_button);
        base_title = (TextView) findViewById(R.id.base_title);
        // May be null; comparing from the literal side sends a missing extra to the else branch
        // without throwing.
        type = getIntent().getStringExtra(KEY_TYPE);
        if("1".equals(type)){
            base_title.setText("推荐商家");
        }else{
            base_title.setText("附近商家");
        }

        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   finish();
            }
        });


        // Called last, after the views are found, because the callback fills viewpager and
        // tabLayout.
        requestTopData();
    }

    /**
     * Shows the dialog before posting. The callback dismisses it for every result, but only builds
     * pages when errcode is 0. Any other code leaves the pager empty with no message.
     */
    private void requestTopData() {
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need2/class", map,ShopingBean.class,
                new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult httpResult) {
                        progressDialog.dismiss();
                        if (httpResult.errcode == 0) {
                            List<Fragment> fragments = new ArrayList<Fragment>();
                            // The reply is parsed as ShopingBean and data is assumed to be an
                            // ArrayList of them; any other type throws ClassCastException here.
                            ArrayList<ShopingBean> data = (ArrayList<ShopingBean>) httpResult.data;
                            // titles and fragments are filled at the same index, so tab i carries
                            // the name of the category whose fragment is page i. An empty reply
                            // gives a pager with no pages.
                            String[] titles = new String[data.size()];
                            for (int i = 0; i < data.size(); i++) {
                                titles[i] = data.get(i).getName();
                                String id = data.get(i).getId();
                                ShopingFragment fragment = new ShopingFragment();
                                // The fragment added is the one newInstance returns, built from
                                // type and this category's id, not the blank instance made just
                                // above it.
                                fragments.add(fragment.newInstance(type,id));
                            }

                            if (titles.length > 5) {
                            }

                            TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter
                                    (getSupportFragmentManager(), fragments, titles);
                            viewpager.setAdapter(adapter);
                            // Called after setAdapter, so the tabs are created from the adapter's
                            // page titles, one per category.
                            tabLayout.setupWithViewPager(viewpager);

                        }
                    }
                });

    }


}
