/*
 * Hosts a strip of scrollable tabs above a ViewPager, with one TaoShopListFragment per tab name
 * passed in the intent. onCreate reads the title, a ClassBean, the starting position, the tab
 * names and an index from the extras. initData then builds the fragments and initViews wires the
 * tab navigator and the pager. Page scroll events are forwarded to the indicator, and tapping a
 * tab title moves the pager, so the two stay in step. The ClassBean and index are exposed through
 * public getters.
 */
package com.bralevo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.adapter.ViewPagerFraAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.fragment.TaoShopListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TaoShopModuleActivity extends FragmentActivity implements View.OnClickListener {


  private static final String TAG = TaoShopModuleActivity.class.getName();

  private LinearLayout left_layout;
  private TextView title;
  private String title_text;

  private MagicIndicator magicIndicator;
  private CommonNavigator commonNavigator;
  private ViewPager viewPager;
  private ViewPagerFraAdapter fragmentAdapter;
  private List<Fragment> fragments = new ArrayList<>();
  private ArrayList<String> list = new ArrayList<>();
  /**
   * Stays 0 unless a "position" extra other than -1 is given.
   */
  private int position; //初始选中的页面

  private ClassBean classBean;
  /**
   * Taken from the "index" extra and read only through getIndex; it defaults to 0.
   */
  private int index;

  public int getIndex() {
    return index;
  }

  public ClassBean getClassBean() {
    return classBean;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tao_shop_module);

    if (getIntent().getStringExtra("title") != null){
      title_text = getIntent().getStringExtra("title");
    }
    if (getIntent().getExtras() != null){
      // Read whenever extras exist; initData dereferences it, so a "class_bean" parcelable is
      // required.
      classBean = getIntent().getExtras().getParcelable("class_bean");
    }
    if (getIntent().getIntExtra("position",-1) != -1){
      position = getIntent().getIntExtra("position",0);
    }
    // When the extra is missing the empty list stays, which gives zero tabs and zero pages.
    if (getIntent().getExtras() != null && getIntent().getExtras().getStringArrayList("list") != null){
      list = getIntent().getExtras().getStringArrayList("list");
    }
    if (getIntent().getIntExtra("index",-1) != -1){
      index = getIntent().getIntExtra("index",0);
    }




    // The fragments must exist before initViews hands them to the pager adapter.
    initData();
    initViews();
  }

  private void initData() {

    // Throws if classBean is null, so the activity cannot open without a "class_bean" extra.
    Log.d(TAG, "initData: classBean的名字——"+classBean.getClass_name());
    Log.d(TAG, "initData: list长度——"+list.size());

    fragments.clear();
    if (list == null || list.size() == 0){
     //Nothing
    }else{
      // One fragment is built per tab name and given its position i, so the pager count always
      // matches the navigator's count.
      for (int i = 0; i < list.size() ; i++) {
        fragments.add(new TaoShopListFragment(i));
        Log.d(TAG, "initData: 添加Fragment");
      }
    }



  }

  private void initViews() {

    magicIndicator = findViewById(R.id.magic_indicator);
    viewPager = findViewById(R.id.module_vp);

    title = findViewById(R.id.center_text);
    if (!TextUtils.isEmpty(title_text)){
      title.setText(title_text);
    }

    left_layout = findViewById(R.id.left_layout);
    left_layout.setOnClickListener(TaoShopModuleActivity.this);


    commonNavigator = new CommonNavigator(this);
    // With adjust mode off, titles keep their own width instead of being spread evenly across the
    // strip.
    commonNavigator.setAdjustMode(false);

    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        // Matches the fragment count, since initData creates one fragment per entry in list.
        return list.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
        clipPagerTitleView.setText(list.get(index));
        float dimen = getResources().getDimension(R.dimen.text_size_14);
        clipPagerTitleView.setTextSize(dimen);
        clipPagerTitleView.setTextColor(Color.parseColor("#FF8B8B8B"));
        clipPagerTitleView.setClipColor(Color.parseColor("#FFFF1E00"));
        clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The index is final and captured here, so each title jumps to its own page.
            viewPager.setCurrentItem(index);
          }
        });
        return clipPagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setLineHeight(5.0f);
        indicator.setLineWidth(5.0f);
        indicator.setColors(Color.parseColor("#FFFF3B3B"));
        return indicator;
      }
    });
    magicIndicator.setNavigator(commonNavigator);



    fragmentAdapter = new ViewPagerFraAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(fragmentAdapter);
    // The pager does not drive the indicator on its own; all three callbacks are forwarded so the
    // line and the title clipping follow swipes.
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

    // Called after setAdapter so the requested starting page exists; with an empty list this has
    // no page to select.
    viewPager.setCurrentItem(position);


  }

  @Override
  public void onClick(View v) {
    // Only the back area has a handler, and it closes the activity.
    switch(v.getId()){
      case R.id.left_layout:
        finish();
        break;
      default:
        break;
    }
  }


}
