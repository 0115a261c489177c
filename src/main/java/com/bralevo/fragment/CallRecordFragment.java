/*
 * Runs a dialer screen that combines a twelve-key pad, a T9 contact search driven by the typed
 * digits, a rotating banner, and a list of recent calls grouped by number. Key taps edit a static
 * text field whose watcher filters the contact adapter and swaps the banner for search results.
 * Tapping a result, a call-log row or the call button hands the number to LinphoneHelper.
 * queryCallLog fills a shared listItems list that RecordAdapter reads directly, and a content
 * observer re-runs that query and refreshes the adapter whenever the system call log changes.
 * initView must run first, since it creates every view the other methods use and registers the
 * receiver and observer that onDestroy unregisters.
 */
package com.bralevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.adapter.T9Adapter;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.service.T9Service;
import com.bralevo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Exposes its live instance and input field through static fields; both are set in initView and
 * cleared in onDestroy.
 */
public class CallRecordFragment extends BaseFragment implements View.OnClickListener {

    public static CallRecordFragment callRecordFragment;

    private ListView listView;
    /**
     * Public and static so it can be reached without an instance reference; it is null after the
     * owning instance is destroyed.
     */
    public static EditText editText;
    /**
     * Created lazily on the first text change that finds loaded contacts, then reused for every
     * later filter.
     */
    private T9Adapter mAdapter;
    private ImageView call_record_calls;
    private MyViewPagerBanners myViewPagerBanners;
    private ListView mListView;
    private RecordAdapter adapter;
    private GridView gvDia;
    private PhoneNumberAdapter phoneNumberAdapter;
    /**
     * True while search results occupy the screen; showNumber checks it so that toggling the
     * keypad does not bring the banner back over the results.
     */
    private boolean contactIsShow = false;
    private LinearLayout call_record_call, lin_call_number;
    /**
     * Flip state for showNumber; each call inverts it along with the keypad visibility.
     */
    private boolean isGvShow = false;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_call_record;
    }

    @Override
    public void initView() {
        callRecordFragment = this;
        listView = findView(R.id.lv_call_contacts);
        lin_call_number = findView(R.id.lin_call_number);
        editText = findView(R.id.edit_text);
        call_record_call = findView(R.id.call_record_call);


        // The receiver rebinds the banners when login data is refreshed, and onDestroy unregisters
        // it from the same activity.
        getActivity().registerReceiver(updateBroadcastReceiver,
                new IntentFilter("update_login_data"));


        gvDia = findView(R.id.gv_dia);
        phoneNumberAdapter = new PhoneNumberAdapter(getActivity());
        gvDia.setAdapter(phoneNumberAdapter);


        // Consuming ACTION_MOVE stops the grid from scrolling under a finger drag, while down and
        // up events still reach the item click handling.
        gvDia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        gvDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String num = "";
                // Positions 0 to 8 map to digits 1 to 9 (position 4 types "5") and position 10
                // maps to 0; position 9, the paste key, leaves num empty, so the append below
                // changes nothing.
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
                        num = (position + 1) + "";
                        break;
                    case 10:
                        num = 0 + "";
                        break;
                    // The delete cell trims the last character; num stays empty, so the append
                    // after the switch leaves the shortened text as it is.
                    case 11:
                        Log.i("data===", "删除===");
                        String text = editText.getText().toString();
                        int length = text.length();
                        if (length == 1) {
                            editText.setText("");
                        } else if (length > 1) {
                            editText.setText(editText.getText().toString().substring(0, length - 1));
                        }
                        break;
                }
                // Setting the text fires the text watcher even when the content is unchanged,
                // which refilters contacts and updates visibility.
                editText.setText(editText.getText().append(num));
                Log.i("data===", "删除===" + editText.getText().toString());
            }
        });

        // Sizes the banner to the full screen width at a 2:1 aspect, e.g. a width of 1080 gives a
        // height of 540.
        myViewPagerBanners = findView(R.id.ad_view);
        ViewGroup.LayoutParams layoutParams = myViewPagerBanners.getLayoutParams();
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        myViewPagerBanners.setLayoutParams(layoutParams);
        bindBanners();


        //参数设置为0时，禁用软键盘。
        editText.setInputType(InputType.TYPE_NULL);
        //文本框是否获得焦点
        editText.setFocusable(false);
        //文本框在能获得焦点的情况下，再设置是否可获得焦点
        editText.setFocusableInTouchMode(false);


        // Only onTextChanged does work; it runs for key taps, deletes and the clearing done after
        // a call.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts only once the T9 service holds contacts; before that, typing
                // only toggles visibility.
                if (T9Service.getInstance().getContactListAll().size() > 0) {
                    contactIsShow = true;
                    if (mAdapter == null) {
                        mAdapter = new T9Adapter(getActivity());
                        mAdapter.assignment(T9Service.getInstance().getContactListAll());
                        listView.setAdapter(mAdapter);
                        listView.setTextFilterEnabled(true);
                    }
                    mAdapter.getFilter().filter(s);
                }
                // An empty field returns to the idle layout, with banner and keypad shown and the
                // results and field hidden. Any text hides the banner as INVISIBLE, so it keeps
                // its space in the layout.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    listView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    myViewPagerBanners.setVisibility(View.VISIBLE);
                    lin_call_number.setVisibility(View.VISIBLE);
                    contactIsShow = false;
                } else {
                    myViewPagerBanners.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);

                    contactIsShow = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reads the number from the row's TvNumAddr view rather than the adapter, so it dials
        // whatever the filtered row displays.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView num = view.findViewById(R.id.TvNumAddr);
                String number = num.getText().toString().trim();
                call(number);
            }
        });


        call_record_calls = findView(R.id.call_record_calls);
        call_record_calls.setOnClickListener(this);

        // Registered with notifyForDescendants true, so a change to any individual call-log entry
        // also triggers a re-query; the initial query fills listItems before the adapter below is
        // attached.
        getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        queryCallLog();


        mListView = findView(R.id.call_record_list);
        adapter = new RecordAdapter(getActivity());
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(mOnItemListViewClickListener);
    }

    @Override
    public void onActivityFragmentResult(String data) {
    }

    @Override
    public void initData() {


    }


    @Override
    public void onClick(View v) {
        if (v == call_record_calls) {
            // Dials the typed digits; call() rejects empty input and clears the field after
            // dialing.
            call(editText.getText().toString().trim());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner rotation runs only while the fragment is in the foreground: it starts here and is
        // paused in onStop.
        myViewPagerBanners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initView.
        getActivity().unregisterReceiver(updateBroadcastReceiver);
        getActivity().getContentResolver().unregisterContentObserver(mCallLogObserver);
        // The static references are cleared only if they still belong to this instance, so a newer
        // fragment that has already replaced them keeps its own.
        if (callRecordFragment == this) {
            callRecordFragment = null;
            editText = null;
        }
    }

    /**
     * 绑定banner数据
     */
    private void bindBanners() {

        // Collects each banner's icon URL in list order, so a clicked position indexes the same
        // dial_banner entry for its link.
        List<String> imageUrlList = new ArrayList<>();

        for (Banner banner : UserDataCache.getSingle().getUserInfo().dial_banner) {
            imageUrlList.add(banner.ico);
        }


        myViewPagerBanners.setImageResources(imageUrlList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                // Re-reads the user info at click time; if dial_banner changed after binding, the
                // position refers to the new list.
                intent.putExtra("url", UserDataCache.getSingle().getUserInfo().dial_banner.get(position).url);
                startActivity(intent);
            }
        });
    }


    /**
     * Toggles the keypad row. The banner follows the keypad only when no search results are
     * showing; with contactIsShow true, the banner is left untouched on both toggles.
     */
    public void showNumber() {
        if (isGvShow) {
            lin_call_number.setVisibility(View.GONE);
            if (!contactIsShow) {
                myViewPagerBanners.setVisibility(View.GONE);
            }
            isGvShow = false;
        } else {
            lin_call_number.setVisibility(View.VISIBLE);
            if (!contactIsShow) {
                myViewPagerBanners.setVisibility(View.VISIBLE);
            }
            isGvShow = true;
        }
    }

    /**
     * Dials from the call-log row, using the stored number and cached name of the grouped entry.
     */
    private final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RecordAdapter adapter = (RecordAdapter) parent.getAdapter();
            CallLogInfo info = adapter.getItem(position);
            LinphoneHelper.call(mListView, info.number, info.name);
        }

    };


    /**
     * 呼叫
     */
    private void call(String phoneNumber) {
        // Empty or null input shows a prompt toast and returns without dialing or clearing the
        // field.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("请输入拨打的电话号码");
            return;
        }

        LinphoneHelper.call(call_record_calls, phoneNumber, "");
        // Clearing the field triggers the watcher, which restores the idle layout with banner and
        // keypad.
        editText.setText("");
    }

    /**
     * Inserts the text at the cursor and moves the cursor one place right, e.g. "123" with the
     * cursor at 1 plus "9" becomes "1923" with the cursor at 2. The move is one place whatever the
     * inserted length.
     */
    private void input(String number) {
        int selectionStart = editText.getSelectionStart();
        String textStr = editText.getText().toString();
        textStr = textStr.substring(0, selectionStart) + number
                + textStr.substring(editText.getSelectionStart(), textStr.length());
        editText.setText(textStr);
        editText.setSelection(selectionStart + 1, selectionStart + 1);
    }

    /**
     * Shared by queryCallLog, which rebuilds it, and RecordAdapter, which reads it directly; after
     * it changes, the adapter needs notifyDataSetChanged.
     */
    private List<CallLogInfo> listItems = new ArrayList<CallLogInfo>();

    public void queryCallLog() {
        Cursor cursor = null;
        try {
            // Cleared first, so a failed or null query leaves an empty list rather than stale
            // rows.
            listItems.clear();
            final String CALL_LOG_PROJECTION[] = new String[]{
                    CallLog.Calls._ID,    // 0
                    CallLog.Calls.NUMBER,     // 1
                    CallLog.Calls.DATE,     // 2
                    CallLog.Calls.DURATION,   // 3
                    CallLog.Calls.TYPE,   // 4
                    CallLog.Calls.CACHED_NAME,   // 5
                    CallLog.Calls.CACHED_NUMBER_TYPE,    // 6
                    CallLog.Calls.CACHED_NUMBER_LABEL,    // 7
            };

            // DEFAULT_SORT_ORDER lists the newest calls first, so the entry kept for each number
            // carries that number's latest date, type and cached name.
            cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI
                    , CALL_LOG_PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return;
            }

            // one entry per number, repeated calls only raise its count
            TreeMap<String, CallLogInfo> map = new TreeMap<String, CallLogInfo>();
            while (cursor.moveToNext()) {
                CallLogInfo info = new CallLogInfo();
                info.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                info.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                info.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                info.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                info.duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // A blank cached name becomes the placeholder "未知", which RecordAdapter treats as
                // no name, showing the number instead.
                if (TextUtils.isEmpty(info.name)) {
                    info.name = "未知";
                }
                // A missing number is kept as "", since the TreeMap lookup throws on null.
                if (info.number == null) {
                    info.number = "";
                }

                if (map.containsKey(info.number)) {
                    CallLogInfo finfo = map.get(info.number);
                    finfo.count++;
                    continue;
                }
                map.put(info.number, info);
                listItems.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return for a null cursor and
            // the exception path.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks for the same action it was registered with and rebuilds the banners from the
     * refreshed user info.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_login_data".equals(intent.getAction())) {
                //banners
                bindBanners();
            }
        }
    };


    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, and onChange
     * runs there; each change re-queries synchronously and then refreshes the list.
     */
    private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            queryCallLog();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Renders one row per distinct number from listItems, showing an avatar, a display name, the
     * call count and the formatted time.
     */
    class RecordAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return CallRecordFragment.this.listItems.size();
        }

        @Override
        public CallLogInfo getItem(int position) {
            return CallRecordFragment.this.listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_call_record, null);
                holder.type = (TextView) convertView.findViewById(R.id.imageView1);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.date = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CallLogInfo call = CallRecordFragment.this.listItems.get(position);

            int[] imageList = new int[]{
                    R.drawable.contact_head_img_one,
                    R.drawable.contact_head_img_two,
                    R.drawable.contact_head_img_three,
                    R.drawable.contact_head_img_four,
                    R.drawable.contact_head_img_five
            };

            // Avatar backgrounds cycle through five drawables by row position, e.g. position 7
            // uses index 7 % 5 = 2, the third image.
            holder.type.setBackgroundResource(imageList[(position % imageList.length)]);

            // A real name is shown in full, with its first character as the avatar text. Otherwise
            // the number stands in for the name, and its first two digits, or its only digit, form
            // the avatar text.
            if (!TextUtils.isEmpty(call.name) && !call.name.equals("未知")) {
                holder.name.setText(call.name);
                holder.type.setText(call.name.substring(0, 1));
            } else {
                holder.name.setText(call.number);
                // For an empty number, substring throws; the exception is caught and logged.
                try {
                    if (call.number.length() >= 2) {
                        holder.type.setText(call.number.substring(0, 2));
                    } else {
                        holder.type.setText(call.number.substring(0, 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The count is shown in parentheses, e.g. " (3)" for a number called three times.
            holder.number.setText(" (" + call.count + ")");
            try {
                // The stored date is epoch milliseconds held as text; if parsing or formatting
                // throws, the raw string is shown instead.
                holder.date.setText(DateUtil.getTime(Long.valueOf(call.date)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.date.setText(call.date);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView duration;
            public TextView type;
            public TextView name;
            public TextView number;
            public TextView date;
        }
    }

    /**
     * Switches between dialer and call list: tag "1" shows the dial pad, "2" shows the call-log
     * list, and any other tag leaves both unchanged.
     */
    public void setKeyBoard(String tag) {
        Log.i("data===", "===flag===" + tag);
        if ("1".equals(tag)) {//显示拨号
            call_record_call.setVisibility(View.VISIBLE);

            mListView.setVisibility(View.GONE);
        } else if ("2".equals(tag)) {//显示列表
            call_record_call.setVisibility(View.GONE);

            mListView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Supplies the twelve keypad cells; the number and letter arrays are indexed by the same
     * positions that the grid click handler in initView switches on.
     */
    public class PhoneNumberAdapter extends BaseAdapter {

        /**
         * Position 9 is the paste key and position 11 the delete key, which shows a delete layout
         * instead of a label.
         */
        private String[] number = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "粘贴", "0", ""};
        private String[] letter = new String[]{"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", ""};

        private Context context;

        public PhoneNumberAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.dialog_popup_diaitem, null);
                viewHolder = new ViewHolder();
                viewHolder.number_layout = (RelativeLayout) convertView.findViewById(R.id.number_layout);
                viewHolder.del_layout = (LinearLayout) convertView.findViewById(R.id.del_layout);
                viewHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Letter captions are hidden on the paste and delete cells, and the paste label is
            // drawn at size 13.
            if (position != 9 && position != 11) {
                viewHolder.tv_letter.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_letter.setVisibility(View.GONE);
            }
            if (position == 9) {
                viewHolder.tv_number.setTextSize(13);
            }
            // The delete cell hides the number layout and shows del_layout in its place.
            if (position == 11) {

                viewHolder.number_layout.setVisibility(View.GONE);
                viewHolder.del_layout.setVisibility(View.VISIBLE);
            }

            // The delete layout gets its own click listener with the same rule as the grid's
            // position-11 branch: one character clears the field, longer text loses its last
            // character, and empty text is untouched.
            viewHolder.del_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    int length = text.length();
                    if (length == 1) {
                        editText.setText("");
                    } else if (length > 1) {
                        editText.setText(editText.getText().toString().substring(0, length - 1));
                    }
                }
            });
            viewHolder.tv_letter.setText(letter[position]);
            viewHolder.tv_number.setText(number[position]);
            // Each cell is given a quarter of the grid's current height, read at the moment the
            // cell is bound.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getHeight() / 4);
            convertView.setLayoutParams(layoutParams);

            return convertView;
        }

        public class ViewHolder {
            LinearLayout del_layout;
            RelativeLayout number_layout;
            TextView tv_letter, tv_number;
        }
    }
}
