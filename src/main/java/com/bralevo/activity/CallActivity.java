/*
 * A dialer screen that builds a phone number from a 12-key grid, searches contacts by that number
 * and shows a merged call history. Keypad taps, the delete button and call() all change the number
 * only through setText, and the TextWatcher reacts to each change. Empty input shows the idle view
 * (banner, title, keypad); any other input shows the contact matches and the bottom bar.
 * queryCallLog fills listItems, which RecordAdapter and the history click listener read by
 * position. The ContentObserver and the "update_login_data" broadcast refresh the history and the
 * banners, and onDestroy unregisters both.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.adapter.T9Adapter;
import com.bralevo.activity.view.widgets.CustomDialog2;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.service.T9Service;
import com.bralevo.util.DateUtil;
import com.bralevo.util.SystemContactUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Handles clicks for tvAccount, bt_leftimage, bt_call and bt_delete through the switch in onClick;
 * linear_bottom is registered too but matches no case there.
 */
public class CallActivity extends BaseActivity implements OnClickListener {

    private LinearLayout bt_delete;
    private LinearLayout lin_call_number;
    private LinearLayout bt_leftimage;
    private LinearLayout bt_call;
    /**
     * Static so it can be reached without an instance. It is set in initview and cleared in
     * onDestroy only while context still points at the instance being destroyed, so a newer
     * instance keeps its own references.
     */
    public static EditText editText;
    private ListView listView;
    private ImageView image;
    private GridView gvDia;
    /**
     * Assigned in onCreate before initview, which passes it to PhoneNumberAdapter.
     */
    public static CallActivity context;
    private T9Adapter adapter;
    /**
     * Set true by the TextWatcher when contacts exist or the input is non-empty, and false when
     * the input becomes empty; showNumber reads it to decide between the history list and the
     * banner.
     */
    private boolean contactIsShow = false; // 联系人列表是否显示
    private boolean isGvShow = false; // 电话号码列表是否显示
    private LinearLayout linear_bottom;
    private ListView lvRecord;
    /**
     * Fills the dialog from the cached user info at the moment of the call, so callers refresh the
     * cache first (see the tvAccount case). The VIP line shows "VIP" only when vip1 is exactly
     * "1"; "1".equals also copes with a null vip1. The gold-exchange button only closes the
     * dialog.
     */
    public static void showBalance(Context context) {
        final android.app.AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(alertDialog.getContext()).inflate(R.layout.dialog_balance_view, null);
        TextView tvAccount = (TextView) dialogView.findViewById(R.id.tvAccount);
        TextView tvBalance = (TextView) dialogView.findViewById(R.id.tvBalance);
        TextView tvGold = (TextView) dialogView.findViewById(R.id.tvGold);
        TextView tvVip = (TextView) dialogView.findViewById(R.id.tvVip);
        TextView tvTimeout = (TextView) dialogView.findViewById(R.id.tvTimeout);

        tvAccount.setText("账户：" + UserDataCache.getSingle().getAccount());
        tvBalance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
        tvGold.setText("金币:" + UserDataCache.getSingle().getUserInfo().point);
        tvVip.setText("拥有特权：" + ("1".equals(UserDataCache.getSingle().getUserInfo().vip1) ? "VIP" : ""));
        tvTimeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);

        dialogView.findViewById(R.id.btnRecharge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RechargeActivity.class));
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnGoldExchange).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // 设置显示内容
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // 返回桌面而不是退出
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        // When no activity handles the home intent, this falls back to the normal back behaviour
        // instead of failing to start it.
        if (home.resolveActivity(getPackageManager()) != null) {
            startActivity(home);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One entry per distinct number, newest call first. Row positions in RecordAdapter and in the
     * history click listener index straight into this list, so it must only change together with
     * recordAdapter.notifyDataSetChanged().
     */
    private List<CallLogInfo> listItems = new ArrayList<>();

    /**
     * Backs the keypad grid; the number and letter arrays are parallel by position, so position 10
     * shows "0" with "+" beneath it.
     */
    public class PhoneNumberAdapter extends BaseAdapter {

        private String[] number = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0",
                "#"};
        private String[] letter = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS",
                "TUV", "WXYZ", "", "+", ""};

        private Context context;

        public PhoneNumberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The ternary always yields number.length, which is 12.
            return number.length > 0 ? number.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                convertView= LayoutInflater.from(context).inflate(R.layout.dialog_popup_diaitem, null);
                holder = new ViewHolder();
                holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            }else{
                holder =(ViewHolder) convertView.getTag();
            }
            // Positions 9 and 11 are "*" and "#", which carry no letters, so their letter row is
            // removed from the layout rather than left blank.
            if (position == 9 || position == 11) {
                holder.tv_letter.setVisibility(View.GONE);
            } else {
                holder.tv_letter.setVisibility(View.VISIBLE);
            }
            holder.tv_letter.setText(letter[position]);
            holder.tv_number.setText(number[position]);


            // Each cell takes a quarter of the grid's current height, so four rows of keys span
            // it; a grid 600px tall gives 150px cells.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()/4);
            //修改高度之后需要我们用拿到的convertView设置
            convertView.setLayoutParams(lp);
            return convertView;
        }

        public class ViewHolder{
            TextView tv_letter;
            TextView tv_number;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.call_layout);
        // Paired with unregisterReceiver in onDestroy; the receiver only acts on this same action.
        registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
        initview();
    }

    private TextView title_text;

    @Override
    protected void onResume() {
        // Restarted on every resume, paired with the pushImageCycle call in onStop. The title
        // comes from the cached app info and so follows any refresh made while the screen was
        // away.
        ad_view.startImageCycle();
        title_text.setText(UserDataCache.getSingle().getUserInfo().app.appname);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ad_view.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateBroadcastReceiver);
        getContentResolver().unregisterContentObserver(mCallLogObserver);
        // Only the instance that is still current clears the statics, so destroying an old
        // instance after a new one was created leaves the new one usable.
        if (context == this) {
            context = null;
            editText = null;
        }
    }

    private MyViewPagerBanners ad_view;

    /**
     * 初始化控件
     */
    private void initview() {
        gvDia = (GridView) findViewById(R.id.gv_dia);
        phoneNumberAdapter = new PhoneNumberAdapter(context);
        gvDia.setAdapter(phoneNumberAdapter);
        // Returning true only for ACTION_MOVE consumes drags so the grid does not scroll, while
        // down and up events still reach the item click handling.
        gvDia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        gvDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key;
                // Maps a grid position to the same label the number array shows; for example
                // position 4 gives "5" and position 10 gives "0". With 12 items the default branch
                // is never reached.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        key = (position + 1) + "";
                        break;
                    case 9:
                        key = "*";
                        break;
                    case 10:
                        key = "0";
                        break;
                    case 11:
                        key = "#";
                        break;
                    default:
                        key = "0";
                        break;
                }
                // append changes the editable in place and setText then fires the TextWatcher,
                // which runs the contact filter and switches the view.
                editText.setText(editText.getText().append(key));
            }
        });
        image = (ImageView) findViewById(R.id.image);
        bt_call = (LinearLayout) findViewById(R.id.bt_call); // 拨打电话
        bt_call.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_call_contacts); // 联系人列表
        lin_call_number = (LinearLayout) findViewById(R.id.lin_call_number);
        bt_leftimage = (LinearLayout) findViewById(R.id.bt_leftimage);
        bt_leftimage.setOnClickListener(this);
        bt_delete = (LinearLayout) findViewById(R.id.bt_delete);
        bt_delete.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edite_text); // 电话号码文本框
        title_text = (TextView) findViewById(R.id.title_text);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        linear_bottom.setVisibility(View.GONE);
        linear_bottom.setOnClickListener(this);
        findViewById(R.id.tvAccount).setOnClickListener(this);

        ad_view = (MyViewPagerBanners) findViewById(R.id.ad_view);
        ViewGroup.LayoutParams params = ad_view.getLayoutParams();
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        // Keeps the banner at a 160:99 ratio with integer division; a 1080px wide screen gives
        // 1080 * 99 / 160 = 668px.
        params.height = GlobalData.getInstance().screenData.getScreenWidth() * 99 / 160;
        ad_view.setLayoutParams(params);

        bindBanners();

        // With no input type and no focus the soft keyboard never opens, so the number can only
        // change through the keypad, delete and setText calls in this class.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The T9 adapter is built once, on the first change seen while contacts exist, and
                // gets the contact list only at that point; every later change just refilters it
                // with the full current text.
                if (T9Service.getInstance().getContactList().size() > 0) {
                    contactIsShow = true;
                    if (adapter == null) {
                        adapter = new T9Adapter(CallActivity.this);
                        adapter.assignment(T9Service.getInstance().getContactList()); // 对Adapter做数据填充的工作
                        listView.setAdapter(adapter);
                        listView.setTextFilterEnabled(true);
                    }
                    adapter.getFilter().filter(s);
                }
                // The empty branch also resets contactIsShow to false even if the block above had
                // set it. lin_call_number is made visible here but left untouched in the non-empty
                // branch.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    MainActivity.getActivity().setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    title_text.setVisibility(View.VISIBLE);
                    linear_bottom.setVisibility(View.GONE);
                    ad_view.setVisibility(View.VISIBLE);
                    lin_call_number.setVisibility(View.VISIBLE);
                    contactIsShow = false;
                } else {
                    ad_view.setVisibility(View.INVISIBLE);
                    // The MainActivity view is hidden for as long as a number is being typed and
                    // shown again once the input is empty.
                    MainActivity.getActivity().setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    title_text.setVisibility(View.GONE);
                    linear_bottom.setVisibility(View.VISIBLE);
                    contactIsShow = true;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clears the whole number. It returns false, so the long press is not consumed; any delete
        // click that follows finds the text empty and does nothing.
        bt_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                editText.setText("");
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read from the row's TvNumAddr text, not from adapter data, so it
                // is whatever the T9 row displays.
                TextView textView = (TextView) view.findViewById(R.id.TvNumAddr);
                String number = textView.getText().toString().trim();
                call(number);
            }
        });
        // Watches the call log and its descendants. The first query runs before recordAdapter is
        // created, so the adapter starts with the list already filled.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        queryCallLog();
        lvRecord = (ListView) findViewById(R.id.screen_tab_history_listView);
        recordAdapter = new RecordAdapter(this);
        lvRecord.setAdapter(recordAdapter);
        lvRecord.setOnItemClickListener(mOnItemListViewClickListener);
    }

    private RecordAdapter recordAdapter;

    /**
     * Rebuilds listItems from scratch. Any exception is caught and printed, leaving whatever rows
     * were added before it. The cursor is closed in the finally block on every path.
     */
    public void queryCallLog() {
        Cursor cursor = null;
        try {
            listItems.clear();
            final String[] CALL_LOG_PROJECTION = new String[]{CallLog.Calls._ID,
                    CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION,
                    CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NUMBER_LABEL};
            // Rows come newest first, so the first row seen for a number is the one kept with its
            // name, type and date, and older rows only add to its count.
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null, "date DESC");
            if (cursor == null) {
                return;
            }
            // 按号码合并记录并累计次数
            TreeMap<String, CallLogInfo> byNumber = new TreeMap<>();
            while (cursor.moveToNext()) {
                CallLogInfo info = new CallLogInfo();
                info.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                info.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                info.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                info.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                info.duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // An empty cached name becomes the placeholder "未知", which RecordAdapter checks to
                // offer the add-contact button.
                if (TextUtils.isEmpty(info.name)) {
                    info.name = "未知";
                }
                // A missing number is kept as "", since the TreeMap lookup throws on null.
                if (info.number == null) {
                    info.number = "";
                }
                // Merge by number. For example, three log rows for the same number give one entry
                // whose count was raised twice.
                if (byNumber.containsKey(info.number)) {
                    byNumber.get(info.number).count += 1;
                    continue;
                }
                byNumber.put(info.number, info);
                listItems.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Banner images and click targets both come from dial_banner, so the clicked position indexes
     * the same list and opens that banner's url. The broadcast receiver calls this again after
     * login data is updated.
     */
    private void bindBanners() {
        List<String> imageUrlList = new ArrayList<>();
        for (Banner banner : UserDataCache.getSingle().getUserInfo().dial_banner) {
            imageUrlList.add(banner.ico);
        }
        ad_view.setImageResources(imageUrlList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(CallActivity.this, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                intent.putExtra("url", UserDataCache.getSingle().getUserInfo().dial_banner.get(position).url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAccount:
                showProgressDialog("刷新数据...");
                // The balance dialog is shown whenever the callback arrives, without looking at
                // the result, so it reflects whatever the cache holds then.
                UserDataCache.getSingle().refreshData(CallActivity.this, new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult result) {
                        cancelProgressDialog();
                        showBalance(CallActivity.this);
                    }
                });
                break;
            case R.id.bt_leftimage:
                showNumber();
                break;
            case R.id.bt_call:
                call(editText.getText().toString().trim());
                break;
            // Removes the last character, for example "1385" becomes "138"; an empty field is left
            // alone. Each setText reruns the TextWatcher.
            case R.id.bt_delete:
                String editText_str = editText.getText().toString();
                int len = editText_str.length();
                if (len == 1) {
                    editText.setText("");
                } else if (len > 1) {
                    editText.setText(editText_str.substring(0, len - 1));
                }
                break;
        }
    }

    private PhoneNumberAdapter phoneNumberAdapter;

    /**
     * 显示电话号码所在的gridview 或者隐藏
     */
    public void showNumber() {
        if (isGvShow) {
            lin_call_number.setVisibility(View.GONE);
            image.setImageResource(R.drawable.callup);
            linear_bottom.setGravity(Gravity.BOTTOM);
            if (!contactIsShow) {
                lvRecord.setVisibility(View.VISIBLE);
                ad_view.setVisibility(View.GONE);
            }
            isGvShow = false;
        } else {
            lin_call_number.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.calldown);
            linear_bottom.setGravity(Gravity.BOTTOM);
            if (contactIsShow) {
                lvRecord.setVisibility(View.GONE);
            } else {
                lvRecord.setVisibility(View.GONE);
                ad_view.setVisibility(View.VISIBLE);
            }
            isGvShow = true;
        }
    }

    /**
     * An empty or blank number only shows a toast. Otherwise the call is placed with no display
     * name and the input is cleared, which through the TextWatcher returns the screen to the idle
     * view.
     */
    private void call(String number) {
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show("请输入拨打的电话号码");
            return;
        }
        LinphoneHelper.call(bt_call, number, null);
        editText.setText("");
    }

    /**
     * Inserts str at the cursor and moves the cursor one place on, which matches a
     * single-character str; with "135", the cursor at 1 and "9", the result is "1935" with the
     * cursor at 2.
     */
    private void input(String str) {
        int cursor = editText.getSelectionStart();
        String text = editText.getText().toString();
        editText.setText(text.substring(0, cursor) + str + text.substring(editText.getSelectionStart(), text.length()));
        editText.setSelection(cursor + 1, cursor + 1);
    }

    /**
     * The confirm button saves one contact with the typed name and this number, with the progress
     * dialog held around the blocking call. On success the call log is queried again and the
     * history refreshed, so that row can show its cached name.
     */
    private void addContact(final String number) {
        final CustomDialog2 dialog = new CustomDialog2(CallActivity.this, R.style.MyDialog, R.layout.dialog_addcontact);
        dialog.show();
        dialog.setOnItemClickListener(R.id.addcontact_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("");
                String name = dialog.getText(R.id.addcontact_edtName);
                List<ContactInfo> list = new ArrayList<>();
                ContactInfo ci = new ContactInfo();
                ci.name = name;
                ci.number = number;
                list.add(ci);
                boolean added = SystemContactUtils.addToSystemContacts(CallActivity.this, list);
                cancelProgressDialog();
                dialog.dismiss();
                if (added) {
                    ToastUtil.show("添加成功");
                    queryCallLog(); // 更新数据
                    recordAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show("添加失败");
                }
            }
        });
        dialog.setOnItemClickListener(R.id.addcontact_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    // 拨号记录
    private final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
        // Position indexes listItems directly, which holds because the history list has no header
        // rows. The name passed may be the placeholder "未知".
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CallLogInfo callLogInfo = listItems.get(position);
            LinphoneHelper.call(lvRecord, callLogInfo.number, callLogInfo.name);
        }
    };
    /**
     * Reads listItems directly instead of keeping its own copy, so every queryCallLog must be
     * followed by notifyDataSetChanged before the list is drawn again.
     */
    class RecordAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public RecordAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public CallLogInfo getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.callog_item_adapter, null);
                holder.type = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.jiantou = (ImageView) convertView.findViewById(R.id.callog_image);
                holder.call_line = (ImageView) convertView.findViewById(R.id.layout_xian);
                holder.name = (TextView) convertView.findViewById(R.id.nickname);
                holder.number = (TextView) convertView.findViewById(R.id.phone);
                holder.date = (TextView) convertView.findViewById(R.id.time);
                holder.imagAdd = (ImageView) convertView.findViewById(R.id.callog_addcontact);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CallLogInfo info = listItems.get(position);
            // The listener is set again on every bind so a recycled row adds the number it
            // currently shows, not the one it was first built for.
            holder.imagAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addContact(info.number);
                }
            });
            holder.jiantou.setImageResource(R.drawable.callog_jiantou);
            holder.call_line.setImageResource(R.drawable.call_line);
            // Call types other than "1" and "2" all get the missed-call icon.
            if ("1".equals(info.type)) { // in
                holder.type.setImageResource(R.drawable.call_coming);
            } else if ("2".equals(info.type)) { // out
                holder.type.setImageResource(R.drawable.call_ougoing);
            } else { // missed
                holder.type.setImageResource(R.drawable.call_missing);
            }
            // The add-contact button appears when the name is the placeholder or just repeats the
            // number, and such rows show "未知" as their name.
            if ("未知".equals(info.name) || info.number.equals(info.name)) {
                holder.imagAdd.setVisibility(View.VISIBLE);
                holder.name.setText("未知");
            } else {
                holder.imagAdd.setVisibility(View.GONE);
                holder.name.setText(info.name);
            }
            // Shows the number with its merged call count, for example "10086 (3)".
            holder.number.setText(info.number + " (" + info.count + ")");
            try {
                // The date column holds epoch milliseconds as text; if it cannot be parsed or
                // formatted the raw string is shown instead.
                holder.date.setText(DateUtil.getTime(Long.valueOf(info.date)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.date.setText(info.date);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView imagAdd;
            public ImageView type;
            public ImageView jiantou;
            public ImageView call_line;
            public TextView name;
            public TextView number;
            public TextView duration;
            public TextView date;
        }
    }
    /**
     * The Handler is created when the activity is constructed, so onChange is delivered on that
     * thread, where the adapter can be refreshed right after the new query.
     */
    private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            queryCallLog();
            recordAdapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds the banners from the refreshed user cache so new dial_banner entries appear
            // without reopening the screen.
            if ("update_login_data".equals(intent.getAction())) {
                bindBanners();
            }
        }
    };
}
