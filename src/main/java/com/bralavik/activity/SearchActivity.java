/*
 * Starts a product search from typed text, a hot-keyword tag or a stored past keyword, and each
 * path opens SearchResultActivity1 with the keyword as "name" and the category id as "cid". Hot
 * keywords come from a comma-separated field of the config JSON stored under "userInfo". Past
 * keywords come from a comma-separated string kept through SharePreferenceUtil in "history".
 * onResume reloads cid, tags and history and registers the listeners each time the screen returns,
 * and save and cleanHistory edit the list the history adapter wraps.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.SharePreferenceUtil;
import com.bralavik.bean.LoginBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout search_back;
    private TextView search_search;
    private TagFlowLayout flowLayout;
    private List<String> hotTags;
    private EditText goods_search_input;
    private ListView history_lv;

    private SharePreferenceUtil preferenceUtil;
    /**
     * Starts empty in onCreate and is replaced in initHistoryData when stored history exists; the
     * adapter holds whichever list was current when it was built.
     */
    private List<String> mHistoryKeywords;
    private ArrayAdapter<String> adapter;
    private TextView clear_history;
    /**
     * Stays an empty string unless the launching intent supplies a non-empty "cid", and it is
     * forwarded with every search launch.
     */
    private String cid="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Both the history reads and writes go through this instance, so they share the same
        // "history" store.
        preferenceUtil = new SharePreferenceUtil(SearchActivity.this, "history");
        mHistoryKeywords=new ArrayList<>();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so hot tags and history are rebuilt from storage
        // each time the screen comes back to the front.
        initData();
        setListener();
    }

    public void initView() {
        search_back = (LinearLayout) findViewById(R.id.search_back);
        search_search = (TextView) findViewById(R.id.search_search);
        flowLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
        goods_search_input = (EditText) findViewById(R.id.goods_search_input);
        history_lv = (ListView) findViewById(R.id.history_lv);
        clear_history = (TextView) findViewById(R.id.clear_history);

    }

    private void setListener() {
        search_back.setOnClickListener(this);
        search_search.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes hotTags, the same list that backs the tag adapter.
                String keyword = hotTags.get(position);
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity1.class);
                intent.putExtra("name", keyword);
                intent.putExtra("cid",cid);
                startActivity(intent);
                return true;
            }
        });
        goods_search_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //修改回车键功能
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the search starts, whether or not the input is
                    // empty.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Unlike the search button, this path opens the results without calling save,
                    // so the keyword is not added to history.
                    if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity1.class);
                        intent.putExtra("name", goods_search_input.getText().toString());
                        intent.putExtra("cid",cid);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("请输入要搜索的商品名称！");
                    }
                    return true;
                }
                return false;
            }
        });
        history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mHistoryKeywords, the list backing the ArrayAdapter set in
                // initHistoryData.
                String keyword = mHistoryKeywords.get(position);
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity1.class);
                intent.putExtra("name", keyword);
                intent.putExtra("cid",cid);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        // An empty or absent extra leaves cid at its previous value.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("cid"))){
            cid=getIntent().getStringExtra("cid");
        }

        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean appConfigBean = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
            // With a stored value such as "a,b,c", split yields three tags in that order, and
            // their positions match the tag click handler's indices.
            String[] split = appConfigBean.getHot_search().split(",");
            hotTags = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                hotTags.add(split[i]);
            }
            // The adapter is only set when config JSON is present; otherwise the tag layout keeps
            // no adapter and hotTags stays unset.
            flowLayout.setAdapter(new TagAdapter<String>(hotTags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // 3.设置flowlayout子项布局
                    TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.flowlayout_textview,
                            flowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }

        initHistoryData();
    }

    private void initHistoryData() {
        String history = preferenceUtil.getHistory();
        if (!TextUtils.isEmpty(history)) {
            List<String> lists = new ArrayList<>();
            // String.split drops trailing empty parts, so a stored "shoes," gives just ["shoes"].
            for (String keyword : history.split(",")) { //通过","截取成字符串，返回的是一个数组
                lists.add(keyword); //将返回的数组转换成list
                // The assignment repeats on each pass, but the list is the same object each time,
                // so the end result is the full list.
                mHistoryKeywords = lists; //赋值给 最外早定义的 mHistoryKeywords
            }
        }

        //用一个ArrayAdapter来把History填充到ListView中
        if (mHistoryKeywords != null && mHistoryKeywords.size() != 0) {
            // The adapter wraps mHistoryKeywords itself, so later in-place edits show up after
            // notifyDataSetChanged.
            adapter = new ArrayAdapter<String>(this, R.layout.layout_search, mHistoryKeywords);
            history_lv.setVisibility(View.VISIBLE);
            history_lv.setAdapter(adapter);
        }
    }


    public void save() {
        String text = goods_search_input.getText().toString();
        String history = preferenceUtil.getHistory();
        if (!TextUtils.isEmpty(text)) {
            // The text is not saved again when it is already one of the stored keywords.
            if (!Arrays.asList(history.split(",")).contains(text)) {
                // The newest keyword is prepended: with history "shoes," and text "bag", the
                // stored value becomes "bag,shoes,".
                preferenceUtil.setHistory(text + "," + history);
                // Inserting at index 0 keeps the list order matching the stored string.
                mHistoryKeywords.add(0, text);
                history_lv.setVisibility(View.VISIBLE);
            }
        }

        // The adapter exists only if history was non-empty at the last initHistoryData, so the
        // null check guards the first-ever search.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void cleanHistory() {
        // Storing an empty string makes initHistoryData skip loading on the next resume.
        preferenceUtil.setHistory("");
        history_lv.setVisibility(View.GONE);
        // The list is cleared in place, not replaced, so the adapter keeps pointing at it.
        mHistoryKeywords.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ToastUtil.show("清除成功！");
    }


    @Override
    public void onClick(View v) {
        if (v == search_back) {
            finish();
        }
        if (v == search_search) {
            // Only this button path calls save, so keywords reach history only when searched with
            // the button.
            if(!TextUtils.isEmpty(goods_search_input.getText())){
                save();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity1.class);
                intent.putExtra("name", goods_search_input.getText().toString());
                intent.putExtra("cid",cid);
                startActivity(intent);
                //强制隐藏虚拟键盘用此方法
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }else{
                ToastUtil.show("请输入要搜索的商品名称！");
            }
        }
        if (v == clear_history) {
            cleanHistory();
        }
    }


}
