/*
 * Lists the device call log with one row per number, newest first, plus how many calls that number
 * has. queryCallLog rebuilds the shared listItems from the call log provider; onCreate runs it
 * once, and a ContentObserver reruns it and refreshes RecordAdapter whenever the log changes. The
 * title-bar button deletes all call log entries after confirmation, and tapping a row calls the
 * number through LinphoneHelper. Back opens the home screen instead of closing the activity.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 通话记录界面.
 */
public class CallogTabActivity extends BaseActivity {

	private ListView mListView;

	private RecordAdapter adapter;

	/**
	 * Shared between queryCallLog and RecordAdapter, which reads it directly; every change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<CallLogInfo> listItems = new ArrayList<>();

	/**
	 * Set in onCreate and used as the dialog context; onDestroy clears it only if it still points
	 * to this activity.
	 */
	public static CallogTabActivity instance;

	public static CallogTabActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_tab_calllog);

		setMidTitle("最近通话");
		setRightButton("清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CallogTabActivity.instance).setTitle("提示").setMessage("确定删除所有通话记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// A failed delete is only logged, and the shown list is kept.
							getContentResolver().delete(Calls.CONTENT_URI, null, null);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						listItems.clear();
						adapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", null).create().show();
			}
		});

		// Registered on the whole call log tree with descendants included, and unregistered in
		// onDestroy.
		getContentResolver().registerContentObserver(Calls.CONTENT_URI, true, mCallLogObserver);

		queryCallLog();
		
		mListView = (ListView) findViewById(R.id.screen_tab_history_listView);
		
		adapter = new RecordAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemListViewClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		if (instance == this) {
			instance = null;
		}
	}

	private final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RecordAdapter recordAdapter = (RecordAdapter) parent.getAdapter();
			// The list position maps straight into listItems, so the row tapped is the entry
			// passed to LinphoneHelper.
			CallLogInfo info = recordAdapter.getItem(position);
			LinphoneHelper.call(mListView, info.number, info.name);
		}
	};

	private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			queryCallLog();
			adapter.notifyDataSetChanged();
		}
	};
	
	public void queryCallLog() {
		Cursor cursor = null;
		try {
			// The list is cleared first, so if reading fails it holds only the rows read before
			// the exception.
			listItems.clear();
			String[] CALL_LOG_PROJECTION = new String[] {
					Calls._ID, Calls.NUMBER,
					Calls.DATE, Calls.DURATION, 
					Calls.TYPE, Calls.CACHED_NAME, 
					Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL, };
			// Rows arrive newest first, so the first row kept per number is its latest call and
			// older ones only raise its count: calls A, B, A give the list [A, B] with A
			// incremented once.
			cursor = getContentResolver().query(Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null, "date DESC");
			if(cursor == null) {
				return;
			}
			// 同一号码只保留最新一条，并累计次数
			TreeMap<String, CallLogInfo> byNumber = new TreeMap<>();
			while (cursor.moveToNext()) {
				CallLogInfo info = new CallLogInfo();
				info.name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
				info.number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
				info.type = cursor.getString(cursor.getColumnIndex(Calls.TYPE));
				info.date = cursor.getString(cursor.getColumnIndex(Calls.DATE));
				info.duration = cursor.getString(cursor.getColumnIndex(Calls.DURATION));
				if(TextUtils.isEmpty(info.name)) {
					info.name="未知";
				}
				// A missing number is kept as "", since the TreeMap lookup throws on null.
				if (info.number == null) {
					info.number = "";
				}
				if(byNumber.containsKey(info.number)) {
					byNumber.get(info.number).count++;
					continue;
				}
				byNumber.put(info.number, info);
				listItems.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
    public void onBackPressed() {
        // If no home activity resolves, the default back behaviour runs instead.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
        home.addCategory(Intent.CATEGORY_HOME);
        if (home.resolveActivity(getPackageManager()) != null) {
            startActivity(home);
        } else {
            super.onBackPressed();
        }
    }
	
	class RecordAdapter extends BaseAdapter {
		private LayoutInflater mInflater;


		public RecordAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated only when none is recycled; the holder stored as the tag
			// saves the lookups on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.callog_item_adapter, null);
				holder.type = (ImageView) convertView.findViewById(R.id.imageView1);

				holder.jiantou = (ImageView) convertView.findViewById(R.id.callog_image);
				holder.call_line = (ImageView) convertView.findViewById(R.id.layout_xian);
				holder.name = (TextView) convertView.findViewById(R.id.nickname);
				holder.number = (TextView) convertView.findViewById(R.id.phone);
				holder.date = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CallLogInfo info = listItems.get(position);

			holder.jiantou.setImageResource(R.drawable.callog_jiantou);

			holder.call_line.setImageResource(R.drawable.call_line);

			// Type values follow CallLog.Calls: "1" incoming, "2" outgoing; any other type,
			// including a null one, shows the missed-call icon.
			if ("1".equals(info.type)) {
				holder.type.setImageResource(R.drawable.call_coming);
			} else if ("2".equals(info.type)) {
				holder.type.setImageResource(R.drawable.call_ougoing);
			} else {
				holder.type.setImageResource(R.drawable.call_missing);
			}

			holder.name.setText(info.name);
			// Number is followed by the count in brackets, e.g. "12345 (3)".
			holder.number.setText(info.number + " " + "("+info.count+")");
			// The date is expected as epoch milliseconds in a string; if Long.valueOf fails on it
			// the raw text is shown.
			try {
				holder.date.setText(DateUtil.getTime(Long.valueOf(info.date)));
			} catch (Exception e) {
				e.printStackTrace();
				holder.date.setText(info.date);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView number;
			public TextView duration;
			public TextView date;
			public ImageView type;
			public ImageView jiantou;
			public ImageView call_line;
		}
	}
}
