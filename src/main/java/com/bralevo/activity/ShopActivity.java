/*
 * Builds the shop home screen from the cached user profile: a banner pager, a scrolling bulletin,
 * a grid of menu modules, a table of account modules and a product list with a header row.
 * onCreate registers a broadcast receiver and then calls initView, which finds the views and calls
 * bindData to fill them all from UserDataCache. The same bindData runs again whenever the
 * update_login_data broadcast arrives, so it must rebuild views rather than append to them. Clicks
 * on each widget read the same cached lists by position and open screens or web pages. onResume
 * and onStop start and pause the banner cycle, and onDestroy unregisters the receiver that
 * onCreate registered.
 */
package com.bralevo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Acctmodule;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.push.PushMsg;
import com.bralevo.push.PushMsgListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zbar.lib.ZbarManager;
import com.zbar.zxing.QrCodeActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity {

	private EditText searchEdit;
	private MyViewPagerBanners myViewPagerBanners;
	private MyText textView;
	private MyGridView myGridView;
	private TableLayout tableLayout;
	private MyListView myListView;
	private ListViewAdapter listViewAdapter;
	private View unReadImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// Registered before initView so a data refresh can rebind the views; onDestroy unregisters
		// it, and the two calls must stay paired.
		registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
		initView();

		// Looked up only after initView; onResume reads this field, so it must be set before the
		// first resume.
		unReadImg = findViewById(R.id.unread);
		searchEdit.setText(UserDataCache.getSingle().getUserInfo().app.appname);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid adapter is built in bindData from this same module list, so a grid
				// position indexes it directly.
				com.bralevo.data.bean.Module menuModule = UserDataCache.getSingle().getUserInfo().module.get(position);
				String moduleselect = menuModule.moduleselect;
				// Computed on every click, though only the cdr and feedescribe branches use it.
				String userName = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
				// Dispatch is a case-insensitive match on moduleselect; a value that matches no
				// branch makes the click do nothing.
				if ("url".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", menuModule.name);
					intent.putExtra("url", menuModule.url);
					startActivity(intent);
				} else if ("voucher".equalsIgnoreCase(moduleselect)) {
					startActivity(new Intent(context, RechargeActivity.class));
				} else if ("voucherweb".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", menuModule.name);
					intent.putExtra("url", UserDataCache.getSingle().getUserInfo().app.client_pay_url);
					startActivity(intent);
				} else if ("balance".equalsIgnoreCase(moduleselect)) {
					CallActivity.showBalance(context);
				} else if ("lottery".equalsIgnoreCase(moduleselect)) {
					startActivity(new Intent(context, LotteryActivity.class));
				} else if ("shoponline".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", menuModule.name);
					String url = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
					// The shop URL from the app settings wins, and the module's own url is used
					// only when that setting is null or empty.
					if(TextUtils.isEmpty(url)) {
						url = menuModule.url;
					}
					intent.putExtra("url", url);
					startActivity(intent);
				} else if ("hotcall".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall));
					startActivity(intent);
				} else if ("brilliantrec".equalsIgnoreCase(moduleselect)) {
					startActivity(new Intent(context, FindMoreActivity.class));
				} else if ("adminlogin".equalsIgnoreCase(moduleselect)) {
					startActivity(new Intent(context, ManagerStoreLoginActivity.class));
				} else if ("cdr".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					// The sign is the MD5 of "encodedUser,uniqueSign,mainManagerKey", joined with
					// commas in that order; the same uniqueSign and encoded user also appear in
					// the URL path.
					String sign = EncryptionUtil.md5Encode(userName + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key());
					String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/username/" + userName + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + sign;
					intent.putExtra("title", menuModule.name);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if ("openvip".equalsIgnoreCase(moduleselect)) {
					startActivity(new Intent(context, VipActivity.class));
				} else if ("friendrecommend".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
					intent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "推荐好友"));
				} else if ("feedescribe".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					// Unlike the cdr branch, this sign uses the app key rather than the main
					// manager key, and the URL carries no aid segment.
					String sign = EncryptionUtil.md5Encode(userName + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getAppKey());
					String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/u/" + userName + "/sign/" + sign;
					intent.putExtra("title", menuModule.name);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if ("feedback".equalsIgnoreCase(moduleselect)) {
					startActivity(new Intent(context, FeedBackActivity.class));
				} else if ("setwhere".equalsIgnoreCase(moduleselect)) {
					SettingsTabActivity.showUpdateAreaCode(context);
				} else if ("mzacctnear".equalsIgnoreCase(moduleselect)) {
					Intent intent = new Intent(context, BusinessListActivity.class);
					intent.putExtra(BusinessListActivity.KEY_TYPE, "0");
					startActivity(intent);
				}
			}
		});

		ZbarManager.initContext(this);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if(position == 0){
					return;
				}
				// The header added in initView occupies position 0, so list position 1 maps to
				// product index 0, position 2 to index 1, and so on.
				Productrec productrec = UserDataCache.getSingle().getUserInfo().productrec.get(position-1);
				// The sign covers only the product id and the main manager key, joined by a comma,
				// and the page URL is built on the host URL rather than the API domain.
				String sign = EncryptionUtil.md5Encode(productrec.id + "," + AppInfoUtil.getInstance().getMain_manager_key());
				String url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" + productrec.id + "/sign/" + sign;

				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "商品详情");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// Wires the scan, search and message controls, sizes the banner, adds the list header, and
		// finishes by calling bindData, so every field bindData uses is assigned first.
		findViewById(R.id.shop_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, QrCodeActivity.class));
			}
		});

		searchEdit = (EditText) findViewById(R.id.shop_search);
		// All three callbacks are empty, so typing in the search box has no effect.
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.shop_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, PushMsgListActivity.class));
			}
		});

		myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.ad_view);
		// The params are copied from the pager's current ones and then resized to the full screen
		// width and one third of the screen height; on a 1080x1920 screen that gives 1080x640.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
		layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
		layoutParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 3;
		myViewPagerBanners.setLayoutParams(layoutParams);
		textView = (MyText) findViewById(R.id.ad_text);
		myGridView = (MyGridView) findViewById(R.id.shop_gv);
		tableLayout = (TableLayout) findViewById(R.id.tl_recommend);
		myListView = (MyListView) findViewById(R.id.shop_listview);
		TextView header = new TextView(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		header.setText("猜你喜欢");
		header.setTextSize(18f);
		header.setPadding(12, 12, 12, 12);

		// Added before bindData sets the adapter; older Android versions reject addHeaderView once
		// an adapter is set.
		myListView.addHeaderView(header);

		bindData();
	}

	/**
	 * Fills the banner, bulletin, module grid, account table and product list from the cached user
	 * info; the receiver calls it again after the cached data changes.
	 */
	private void bindData() {
		List<String> imageUrlList = new ArrayList<String>();
		for (Banner banner : UserDataCache.getSingle().getUserInfo().banner) {
			imageUrlList.add(banner.ico);
		}
		// Image URLs are collected in banner order, so the click position passed here indexes the
		// banner list directly.
		myViewPagerBanners.setImageResources(imageUrlList, new MyViewPagerBanners.PagerBannersListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "商家推荐");
				// Banner positions line up with imageUrlList, which was filled from this list in
				// the same order.
				intent.putExtra("url", UserDataCache.getSingle().getUserInfo().banner.get(position).url);
				startActivity(intent);
			}
		});

		textView.setText(UserDataCache.getSingle().getUserInfo().app.bulletin);
		textView.init(context.getWindowManager());
		textView.startScroll();

		List<com.bralevo.data.bean.Module> modules = UserDataCache.getSingle().getUserInfo().module;
		SimpleGridViewAdapter moduleAdapter = new SimpleGridViewAdapter(this, modules);
		myGridView.setAdapter(moduleAdapter);
		// Clearing the table first keeps a rebind from the broadcast from stacking a second copy
		// of the rows.
		tableLayout.removeAllViews();

		List<Acctmodule> acctmodules = UserDataCache.getSingle().getUserInfo().acctmodule;

		TableRow tr = null;
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		// Item 0 fills a row alone across two columns, each odd index opens a new row, and the
		// following even index joins it; five items give rows [0], [1,2] and [3,4].
		for (int i = 0; i < acctmodules.size(); i++) {
			if (i == 0) {// 第一项独占一行，跨两列
				tr = new TableRow(this);
				tr.setLayoutParams(lp);

				View v = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
				TableRow.LayoutParams mp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				mp.weight = 1;
				mp.span = 2;
				mp.setMargins(1, 1, 1, 1);
				v.setLayoutParams(mp);

				// Binding runs after the layout params are set, because bindData(View, int)
				// enlarges the image only for item 0.
				bindData(v, i);

				tr.addView(v);
				tableLayout.addView(tr);
			} else {
				if (i % 2 > 0) { // 奇数时新起一行
					tr = new TableRow(this);
					tr.setLayoutParams(lp);
					addTableRow(tr, i);
					tableLayout.addView(tr);
				} else {
					
					if(tr == null){
						continue;
					}
					
					addTableRow(tr, i);
				}
			}
		}

		// A new adapter is created on each bind, so a refresh swaps in the current product list.
		listViewAdapter = new ListViewAdapter(context, UserDataCache.getSingle().getUserInfo().productrec);
		myListView.setAdapter(listViewAdapter);
	}

	/**
	 * Adds one half-width item to an existing row, with right and bottom margins only, and then
	 * binds it to account module i.
	 */
	private void addTableRow(TableRow tr, int i) {
		View v = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
		TableRow.LayoutParams mp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		mp.weight = 1;
		mp.setMargins(0, 0, 1, 1);
		v.setLayoutParams(mp);

		tr.addView(v, mp);

		bindData(v, i);
	}

	/**
	 * Index i selects the account module from the cached list, so the caller's index must match
	 * the order in which the table is laid out.
	 */
	private void bindData(View view, int i) {
		Acctmodule acctmodule = UserDataCache.getSingle().getUserInfo().acctmodule.get(i);
		TextView textViewTitle = ((TextView) view.findViewById(R.id.shop_recommend_title));
		ImageView imageView = ((ImageView) view.findViewById(R.id.shop_recommend_img));
		TextView textViewDes = ((TextView) view.findViewById(R.id.shop_recommend_des));

		// The full-width first item gets a larger image, 160 by 72 dp converted to pixels.
		if (i == 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getLayoutParams());
			layoutParams.height = ScreenUtility.getInstance().dip2px(72);
			layoutParams.width = ScreenUtility.getInstance().dip2px(160);
			imageView.setLayoutParams(layoutParams);
		}

		bindColor(textViewTitle, acctmodule.type);

		textViewTitle.setText(acctmodule.title);
		ImageLoader.getInstance().displayImage(acctmodule.img, imageView);
		textViewDes.setText(acctmodule.keywords);

		// Each item gets its own listener holding its module, so a click does not depend on the
		// view's position in the table.
		view.setOnClickListener(new AcctmoduleOnClickListener(acctmodule));
	}

	/**
	 * Type codes "1" to "5" each set a fixed title color; any other type, including null, keeps
	 * the color from the item layout.
	 */
	private void bindColor(TextView textView, String type) {
		if ("1".equals(type)) {
			textView.setTextColor(0xFFFE525D);
		} else if ("2".equals(type)) {
			textView.setTextColor(0xFFFF6C00);
		} else if ("3".equals(type)) {
			textView.setTextColor(0xFFF88092);
		} else if ("4".equals(type)) {
			textView.setTextColor(0xFF6BBD00);
		} else if ("5".equals(type)) {
			textView.setTextColor(0xFF1EC18E);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the banner cycle paused in onStop.
		myViewPagerBanners.startImageCycle();

		// The badge shows only when there is at least one unread push message; the count is read
		// again on every resume, so returning from the message list updates it.
		if(PushMsg.getSingle().getUnread() < 1) {
			unReadImg.setVisibility(View.GONE);
		} else {
			unReadImg.setVisibility(View.VISIBLE);
		}
		AdHelper.showAd(this);
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing this screen; the default
		// back behavior runs only when no home activity resolves.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		if (home.resolveActivity(getPackageManager()) != null) {
			startActivity(home);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the banner cycle while the screen is hidden; onResume starts it again.
		myViewPagerBanners.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateBroadcastReceiver);
	}

	private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits this receiver to update_login_data, and this check repeats
			// that limit before rebinding.
			if ("update_login_data".equals(intent.getAction())) {
				bindData();
			}
		}
	};

	/**
	 * The type codes here are the same ones bindColor uses, so a title's color and its click
	 * target come from one value; unknown types do nothing.
	 */
	private class AcctmoduleOnClickListener implements View.OnClickListener {
		private Acctmodule acctmodule;

		AcctmoduleOnClickListener(Acctmodule mAcctmodule) {
			this.acctmodule = mAcctmodule;
		}

		@Override
		public void onClick(View v) {
			if ("1".equals(acctmodule.type)) {
				Intent intent = new Intent(context, BusinessHomePageActivity.class);
				// The profile's platform value is passed as the business id, not anything from the
				// module itself.
				intent.putExtra("businessId", UserDataCache.getSingle().getUserInfo().platform);
				startActivity(intent);
			} else if ("2".equals(acctmodule.type)) {
				Intent intent = new Intent(context, BusinessDynamicActivity.class);
				startActivity(intent);
			} else if ("3".equals(acctmodule.type)) {
				Intent intent = new Intent(context, BusinessListActivity.class);
				// Opens the same list screen as the mzacctnear grid module, but with type "1"
				// instead of "0".
				intent.putExtra(BusinessListActivity.KEY_TYPE, "1");
				startActivity(intent);
			} else if ("4".equals(acctmodule.type)) {
				startActivity(new Intent(context, ReceiveCouponActivity.class));
			} else if ("5".equals(acctmodule.type)) {
				startActivity(new Intent(context, LotteryActivity.class));
			}
		}
	}

	/**
	 * Shows the recommended products; because the list view has a header, the positions this
	 * adapter receives are already offset and index the product list directly.
	 */
	public static class ListViewAdapter extends BaseAdapter<Productrec> {
		public ListViewAdapter(Context context, List<Productrec> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field is set on each call to overwrite the
			// previous row's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_productrec_item, null);
			}

			ImageView imageView = (ImageView) ViewHolder.getViewID(convertView, R.id.iv_productrec);
			TextView textViewTitle = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_title);
			TextView textViewDes = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_des);
			TextView textViewMoney = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_money);
			TextView textViewLocation = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_location);
			TextView textViewPrice = (TextView) ViewHolder.getViewID(convertView, R.id.tv_price);
			ImageLoader.getInstance().displayImage(list.get(position).product_thumb, imageView, BaseApplication.defaultRoundedOptions);
			textViewTitle.setText(list.get(position).name);
			textViewDes.setText(list.get(position).dec);
			textViewMoney.setText(list.get(position).price);

			// A non-empty distance is shown with a suffix appended, for example "2.5" becomes
			// "2.5千米"; otherwise the text is cleared so a recycled row keeps no old distance.
			if(!TextUtils.isEmpty(list.get(position).distance)){
				textViewLocation.setText(String.format("%s千米",list.get(position).distance));
			} else {
				textViewLocation.setText("");
			}

			return convertView;
		}
	}
}
