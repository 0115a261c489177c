/*
 * Shows product search results for a query and category passed in the starting intent, in a paged
 * grid plus a tab pager with one fragment per category. onCreate shows a progress dialog, binds
 * views, reads the intent, fires the first-page request and the category request, and then wires
 * the listeners. The fields q, cid, tag, indexInt, sort_field and sort_direction hold the current
 * query state, and every reload reads them. initResultData replaces the contents of itemBeens,
 * while initResultLodeData appends the next page to it. The search button, pull-to-refresh and the
 * three sort check boxes all set indexInt back to 1 before reloading, while the Enter key
 * broadcasts the query instead.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.adapter.TitleFragmentPagerAdapter;
import com.bralavik.bean.FenLeiBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;
import com.bralavik.fragment.CommentFragment;
import com.bralavik.utils.BroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果展示
 */

public class SearchResultActivity1 extends FragmentActivity implements View.OnClickListener{

    private ImageView back;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private EditText goods_search_input;
    private MyGridView gridView;
    private String getS = "";
    /**
     * Category id sent with every item request. It stays "0" unless the intent carries a non-empty
     * "cid" extra.
     */
    private String cid = "0";
    /**
     * Current query text. It comes from the intent's "name" extra and is replaced by the search
     * box text when a search is made. It may be null, and the request methods send null as "".
     */
    private String q = "";
    /**
     * Sort field and direction stay null until a sort box changes, so the first requests send both
     * as empty strings.
     */
    private String sort_field;
    private String sort_direction;
    private String tag;
    private List<FenLeiBean> data;
    /**
     * Rows shown in the grid. It is filled by initResultData and initResultLodeData, and the item
     * click handler reads from it by position.
     */
    private List<ItemsBean> itemBeens = new ArrayList<>();
    private CommonAdapter<ItemsBean> commonAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number of the last item request. Any full reload sets it to 1, and each
     * load-more raises it by one before the request is sent.
     */
    private int indexInt = 1;
    private TextView search_tv;
    private CustomProgressDialog dialog;
    private LinearLayout zhekou_btn,price_btn,xiaoliang_btn;
    private CheckBox zhekou,jiage,xiaoliang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result1);
        // The dialog is shown before any request starts, and it is dismissed only in
        // initResultData's result handler.
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        // initView must run before initData, because initData writes the incoming query into
        // goods_search_input.
        initView();
        initData();
        setListener();
    }




    private void initView() {

        back = (ImageView) findViewById(R.id.back);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        search_tv = (TextView) findViewById(R.id.search_tv);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        goods_search_input = (EditText) findViewById(R.id.goods_search_input);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        // Focus goes to the grid, so the search box does not take focus and open the keyboard when
        // the screen starts.
        gridView.requestFocus();
    }


    private void setListener() {
        back.setOnClickListener(this);
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box sends no request and only shows a prompt toast. Otherwise the new
                // text replaces q and page 1 is reloaded, keeping the current cid, tag and sort
                // settings.
                if(!TextUtils.isEmpty(goods_search_input.getText().toString())){
                    q = goods_search_input.getText().toString();
                    indexInt = 1;
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                    //搜索完后 隐藏键盘
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }else{
                    ToastUtil.show("请输入要搜索的商品名称！");
                }

            }
        });

        goods_search_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter acts on the key's up event only, so one press searches once. Returning true
                // consumes it, so the box does not handle Enter itself.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    //按下回车键搜索
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only while the input method is active for this
                    // window.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if(!TextUtils.isEmpty(goods_search_input.getText().toString())){
                        q = goods_search_input.getText().toString();
                        // Enter does not reload this screen's grid. It sends the query under the
                        // "q" extra with action "fragment_home_left" through BroadCastManager, for
                        // whatever receiver listens for that action.
                        Intent queryIntent = new Intent();
                        queryIntent.putExtra("q", q);
                        queryIntent.setAction("fragment_home_left");
                        BroadCastManager.getInstance().sendBroadCast(SearchResultActivity1.this, queryIntent);
                    }else{
                        ToastUtil.show("请输入要搜索的商品名称！");
                    }
                    return true;
                }
                return false;
            }
        });


        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refresh_layout);
        //启用上拉加载更多
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 with the current query and sort. The header
                // is told to close after 1500 ms whether or not the response has come back.
                indexInt = 1;
                initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                refreshlayout.finishRefresh(1500);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request. For example, after page 1 has
                // loaded, the first pull-up asks for page 2 and appends those rows to the rows
                // already shown.
                indexInt++;
                initResultLodeData(q,cid,tag,indexInt,sort_field,sort_direction);
                refreshLayout.finishLoadMore(1500);
            }
        });



        zhekou_btn = (LinearLayout) findViewById(R.id.zhekou_btn);
        price_btn = (LinearLayout) findViewById(R.id.price_btn);
        xiaoliang_btn = (LinearLayout) findViewById(R.id.xiaoliang_btn);
        zhekou = (CheckBox) findViewById(R.id.zhekou);
        jiage = (CheckBox) findViewById(R.id.jiage);
        xiaoliang = (CheckBox) findViewById(R.id.xiaoliang);
        // Each grid cell is filled from one ItemsBean. The prices and the coupon get a "¥" prefix,
        // and the sales count gets a label prefix.
        commonAdapter = new CommonAdapter<ItemsBean>(this,itemBeens, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, ItemsBean item) {
                helper.setImageResource(R.id.goods_image,item.getMaster_image());
                helper.setText(R.id.goods_title,item.getTitle());
                helper.setText(R.id.goods_newprice,"¥" + item.getEnd_price());
                helper.setText(R.id.goods_oldprice,"¥" + item.getOld_price());
                TextView oldprice = helper.getView(R.id.goods_oldprice);
                // The old price is given a strike-through paint, but its view is set to GONE, so
                // it is not displayed.
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number,"销量" + item.getSales());
                helper.setText(R.id.goods_coupons,"¥" + item.getCoupon_price());
                // item_type 0 to 3 each select one shop badge drawable. Any other value sets no
                // badge in this call.
                switch (item.getItem_type()){
                    case 0:
                        //淘宝
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_tao);
                        break;
                    case 1:
                        //天猫
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_cat);
                        break;
                    case 2:
                        //京东
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_jd);
                        break;
                    case 3:
                        //拼多多
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_pdd);
                        break;
                }
                }
        };

        gridView.setAdapter(commonAdapter);

        Listenner();
    }

    /**
     * Wires the grid item click, the three sort rows and the three sort check boxes. The rows are
     * sent to this activity's onClick.
     */
    private void Listenner() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes itemBeens, the list given to the adapter. The tapped item's
                // id is passed to CommodityDetailsActivity under the "item_id" extra.
                ItemsBean itemBean = itemBeens.get(position);
                String item_id = itemBean.getItem_id();
                Intent intent = new Intent(SearchResultActivity1.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id",item_id);
                startActivity(intent);
            }
        });


        zhekou_btn.setOnClickListener(this);
        price_btn.setOnClickListener(this);
        xiaoliang_btn.setOnClickListener(this);

        // Unchecking another box runs that box's listener too. A box that goes unchecked while
        // another box is checked was cleared by that box's listener, so it does nothing and only
        // the tapped box reloads page 1 with its own field.
        zhekou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Worked case: with jiage checked, a tap on zhekou checks zhekou. Its handler
                // clears jiage, and jiage's listener returns early because zhekou is now checked.
                // Then zhekou reloads page 1 sorted by "discunt" in descending order. Tapping
                // zhekou again, with no other box checked, reloads in ascending order.
                if (!isChecked && (jiage.isChecked() || xiaoliang.isChecked())) {
                    return;
                }
                //在这里判断是否勾选
                itemBeens.clear();
                commonAdapter.notifyDataSetChanged();
                indexInt = 1;
                // setChecked fires a box's listener only when its state actually changes, so
                // clearing a box that is already unchecked triggers nothing.
                jiage.setChecked(false);
                xiaoliang.setChecked(false);
                sort_field = "discunt";
                zhekou.setTextColor(getResources().getColor(R.color.red));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                // A checked box means descending order. A box unchecked by the user, with no other
                // box checked, means ascending order.
                if (isChecked){
                    sort_direction = "desc";
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                } else{
                    sort_direction = "asc";
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                }
            }
        });

        jiage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && (zhekou.isChecked() || xiaoliang.isChecked())) {
                    return;
                }
                //在这里判断是否勾选
                itemBeens.clear();
                commonAdapter.notifyDataSetChanged();
                indexInt = 1;
                //价格、销量、默认排序  "discunt"：折扣;"price":价格;"sales":销量;不传或为空默认)
                sort_field = "price";
                // sort_field is set before the other boxes are cleared. Their listeners return
                // early, so the value is not overwritten.
                zhekou.setChecked(false);
                xiaoliang.setChecked(false);
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.red));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                if (isChecked){
                    sort_direction = "desc";
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                } else{
                    sort_direction = "asc";
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                }
            }
        });

        xiaoliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && (zhekou.isChecked() || jiage.isChecked())) {
                    return;
                }
                //在这里判断是否勾选
                itemBeens.clear();
                commonAdapter.notifyDataSetChanged();
                indexInt = 1;
                //价格、销量、默认排序  "discunt"：折扣;"price":价格;"sales":销量;不传或为空默认)
                sort_field = "sales";
                zhekou.setChecked(false);
                jiage.setChecked(false);
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.red));
                if (isChecked){
                    sort_direction = "desc";
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                } else{
                    sort_direction = "asc";
                    initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
                }
            }
        });
    }


    /**
     * Reads the query ("name"), tag and optional cid from the starting intent. It then starts both
     * the first item page and the category tabs with those values.
     */
    private void initData() {
        Intent intent = getIntent();
        q = intent.getStringExtra("name");
        tag = intent.getStringExtra("tag");
        if(!TextUtils.isEmpty(getIntent().getStringExtra("cid"))){
            cid = getIntent().getStringExtra("cid");
        }
        // The box is filled only when a query was passed. A null q is still sent to
        // initResultData, which turns it into "".
        if(q != null){
            goods_search_input.setText(q);
            Log.i("data===","=======");
        }
        initResultData(q,cid,tag,indexInt,sort_field,sort_direction);
        initFenLei(q,tag);
    }


    /**
     * Requests the category list. On a 200 response it builds one tab title and one
     * CommentFragment per category, in matching order, so title i labels fragment i.
     */
    private void initFenLei(final String q, final String tag) {
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://shop-api.example/api/class", null, SearchResultActivity1.this,
                FenLeiBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBase) {
                        if (iBase instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBase;
                            // Only results whose what is 1 are handled, and any other value is
                            // ignored. A non-200 errcode shows the server's message as a toast.
                            switch (result.what) {
                                case 1:{
                                    if(result.getErrcode() == 200){
                                        if(result.getData() != null){

                                            data = (List<FenLeiBean>) result.getData();
                                            List<Fragment> fragments = new ArrayList<>();

                                            // An empty category list gives zero titles and
                                            // fragments, so the pager has no tabs.
                                            String[] titles = new String[data.size()];
                                            for (int i = 0; i < data.size(); i++) {
                                                titles[i]  = data.get(i).getClass_name();
                                                // Each fragment gets its own category's cid at creation.
                                                fragments.add(CommentFragment.newInstance(data.get(i).getCid(),q,tag));
                                            }
                                            TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(),fragments, titles);
                                            viewpager.setAdapter(adapter);
                                            // The tab layout builds its tabs from the pager's
                                            // adapter, so this call must follow setAdapter.
                                            tabLayout.setupWithViewPager(viewpager);


                                        }
                                    }else{
                                        String msg = result.getMsg();
                                        Toast.makeText(SearchResultActivity1.this,msg,Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    @Override
    public void onClick(View v) {
        // The three sort rows also send clicks here, but only the back button is acted on, and it
        // closes the screen.
        if(v == back){
            finish();
        }
    }

    /**
     * 分页加载
     * @param q
     * @param cid
     */
    private void initResultLodeData(String q, String cid,String tag, int page,String sort_field,String sort_direction) {
        // Each null argument becomes an empty string, so the parameter map never holds null
        // values. Ten items are requested per page.
        String query = q;
        if(q == null){
            query = "";
        }
        String queryid = cid;
        if(cid == null){
            queryid = "";
        }
        String querytag = tag;
        if(tag == null){
            querytag = "";
        }
        String sortField = sort_field;
        if(sort_field == null){
            sortField = "";
        }
        String sortDirection = sort_direction;
        if(sort_direction == null){
            sortDirection = "";
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("q",query);
        map.put("sort_field",sortField);
        map.put("sort_direction",sortDirection);
        map.put("cid",queryid);
        map.put("pagesize",10);
        map.put("page",page);
        map.put("tag",querytag);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://shop-api.example/api/items", map,
                SearchResultActivity1.this,
                NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBase) {
                        if (iBase instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBase;
                            switch (result.what) {
                                case 1:{
                                    // This result handler also closes any open refresh header. On
                                    // success, the page's items are appended after the rows
                                    // already shown.
                                    refreshLayout.finishRefresh();
                                    if(result.getErrcode() == 200){
                                        if(result.getData() != null){
                                            NewResultBean resultBean = (NewResultBean) result.getData();
                                            // The record total is read but not used in this
                                            // method.
                                            resultBean.getRecord_total();
                                            List<ItemsBean> item = resultBean.getItem();
                                            itemBeens.addAll(item);
                                            commonAdapter.notifyDataSetChanged();

                                        }
                                    }else{
                                        String msg = result.getMsg();
                                        Toast.makeText(SearchResultActivity1.this,msg,Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * 加载第一页搜索结果，替换当前列表
     * @param q
     * @param cid
     */
    public void initResultData(String q, String cid,String tag, int page, String sort_field, String sort_direction) {
        String query = q;
        if(q == null){
            query = "";
        }
        String queryid = cid;
        if(cid == null){
            queryid = "";
        }
        String querytag = tag;
        if(tag == null){
            querytag = "";
        }
        String sortField = sort_field;
        if(sort_field == null){
            sortField = "";
        }
        String sortDirection = sort_direction;
        if(sort_direction == null){
            sortDirection = "";
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("q",query);
        map.put("sort_field",sortField);
        map.put("sort_direction",sortDirection);
        map.put("cid",queryid);
        map.put("pagesize",10);
        map.put("page",page);
        map.put("tag",querytag);
        // Sends the same parameters as initResultLodeData to the same endpoint. The difference is
        // in how the response is applied.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://shop-api.example/api/items", map,
                SearchResultActivity1.this,
                NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBase) {
                        if (iBase instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBase;
                            switch (result.what) {
                                case 1:{
                                    if(result.getErrcode() == 200){
                                        // On a 200 response the current rows are cleared before
                                        // the payload is checked. As a result, a success with null
                                        // data leaves the grid empty.
                                        if(itemBeens != null){
                                            itemBeens.clear();
                                        }
                                        if(result.getData() != null){
                                            NewResultBean resultBean = (NewResultBean) result.getData();
                                            String record_total = resultBean.getRecord_total();
                                            // Shows the total number of matching products reported
                                            // by the server as a toast.
                                            ToastUtil.show("总共"+ record_total+"个商品");
                                            List<ItemsBean> item = resultBean.getItem();
                                            itemBeens.addAll(item);
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        String msg = result.getMsg();
                                        Toast.makeText(SearchResultActivity1.this,msg,Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog is dismissed for both success and error responses
                                    // whose what is 1. Any other result leaves it showing.
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        }
                    }
                }, 1, true);
    }
}
