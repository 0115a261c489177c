/*
 * Shows a letter-indexed, searchable contact list built from T9Service's contact list, sorted with
 * PinyinComparator and topped by one service contact taken from the cached user info. The list is
 * filled once in initViews and again each time a "MY_ACTION" broadcast arrives. An
 * "update_login_data" broadcast swaps only the top entry. listMembers is the one list that both
 * receivers and the adapter work on. Tapping the top service entry places a normal phone call, and
 * every other row goes through LinphoneHelper.
 */
package com.bralevo.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabContactActivity extends BaseActivity {
	private LinearLayout progress;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private EditText mEditText;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Shared by initViews and both receivers; after each fill, index 0 holds the entry added by
	 * addKefu.
	 */
	private List<ContactInfo> listMembers = new ArrayList<ContactInfo>();

	/**
	 * Handles a refreshed contact list: it hides the spinner, rebuilds listMembers from T9Service,
	 * sorts it and re-inserts the service entry.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			progress.setVisibility(View.GONE);
			listMembers.clear();
			listMembers.addAll(T9Service.getInstance().getContactList());
			// Sorting runs before addKefu, so the inserted entry stays at index 0 even though its
			// "#" letter would otherwise sort it last.
			Collections.sort(listMembers, pinyinComparator);
			addKefu();
			adapter.updateListView(listMembers);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_main);
		registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
		adapter = new SortAdapter(this);
		// The adapter is created before this registration because onReceive pushes data into it.
		registerReceiver(receiver, new IntentFilter("MY_ACTION"));
		initViews();
	}

	private void initViews() {
		setMidTitle("通讯录");
		setRightButton("刷新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				T9Service.getInstance().queryContact(1, 100);
			}
		});

		SystemContactUtils.refreshContectList(TabContactActivity.this);
		// This is the same queryContact(1, 100) call the refresh button makes.
		T9Service.getInstance().queryContact(1, 100);

		progress = (LinearLayout) findViewById(R.id.progress);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mEditText = (EditText) findViewById(R.id.filter_edit);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row of the touched letter's section; -1 means no row carries
				// that letter, so the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactInfo info = (ContactInfo) adapter.getItem(position);
				// Only a row at position 0 whose name matches the cached voipcontactname goes to
				// the phone app. The name check matters because filtering can put another contact
				// at position 0.
				if (position == 0
						&& !TextUtils.isEmpty(info.name)
						&& info.name.equals(UserDataCache.getSingle()
								.getUserInfo().app.voipcontactname)) {

					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + info.phone));
					startActivity(intent);
				} else {
					LinphoneHelper.call(TabContactActivity.this.sortListView,
							info.phone, info.name);
				}
			}
		});
		progress.setVisibility(View.GONE);
		// Shows whatever T9Service already holds right away, using the same sort-then-addKefu
		// order as the receiver.
		listMembers.addAll(T9Service.getInstance().getContactList());
		Collections.sort(listMembers, pinyinComparator);
		addKefu();
		adapter.updateListView(listMembers);
		sortListView.setAdapter(adapter);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs inside the adapter, so positions in the click handler refer to
				// the filtered rows.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * On a login data change only the top entry is replaced: removing index 0 drops the old
	 * service entry, and addKefu inserts one built from the new user info.
	 */
	private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("update_login_data".equals(intent.getAction())) {
				listMembers.remove(0);
				addKefu();
				adapter.updateListView(listMembers);
				sortListView.setAdapter(adapter);
			}
		}
	};

	/**
	 * Builds the service entry from the cached user info and inserts it at index 0, with "#" as
	 * its sort letter and its phone copied into formattedNumber.
	 */
	private void addKefu() {
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.name = UserDataCache.getSingle().getUserInfo().app.voipcontactname;
		contactInfo.phone = UserDataCache.getSingle().getUserInfo().app.voipcontacttel;
		contactInfo.formattedNumber = contactInfo.phone;
		contactInfo.sortLetters = "#";
		listMembers.add(0, contactInfo);
	}

	/**
	 * Back sends the user to the home screen instead of closing this activity; the default back
	 * behaviour runs only when no home activity resolves.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the two receivers that onCreate registered.
		unregisterReceiver(receiver);
		unregisterReceiver(updateBroadcastReceiver);
		super.onDestroy();
	}
}
