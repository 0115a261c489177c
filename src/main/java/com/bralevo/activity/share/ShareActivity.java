/*
 * Shows a share dialog that sends a web page link either to a WeChat chat or to the WeChat
 * timeline. onCreate takes the app id from the cached WXConfig, registers an IWXAPI with it and
 * attaches the click listener to the option rows, the cancel button and the backdrop. onClick
 * checks whether the com.tencent.mm package is installed, then either calls wechatShare with a
 * scene flag or opens that package's store page. The link and its thumbnail come from the "url"
 * and "img" extras of the intent that started this activity.
 */
package com.bralevo.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralevo.R;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.BitmapUtil;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so it is shared by all instances; every onCreate overwrites it with the configured
	 * id.
	 */
	public static String APP_ID="";
	private RelativeLayout rltAll;
	private LinearLayout rltFriend, rltPengyouquan;
	private ImageView imgFriend, imgPengyouquan;
	private Button btnCancel;
	private Resources resources;
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_share);
		WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
		APP_ID=wxConfig.wxshare_config.wxshare_appid;
		// An empty id only raises a warning toast; setup goes on and the API is still created and
		// registered with that empty id.
		if(TextUtils.isEmpty(APP_ID)){
			ToastUtil.show("请设置微信分享配置！");
		}
		resources = getResources();

		// The API object has to exist before registerApp is called on it, and both must be done
		// before any share tap reaches wechatShare.
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		wxApi.registerApp(APP_ID);
		imgFriend = (ImageView) findViewById(R.id.share_friend);
		imgPengyouquan = (ImageView) findViewById(R.id.share_pengyouquan);
		rltFriend = (LinearLayout) findViewById(R.id.lytWeixinFriend);
		rltPengyouquan = (LinearLayout) findViewById(R.id.lytPengyouquan);
		btnCancel = (Button) findViewById(R.id.share_cancel);
		rltAll = (RelativeLayout) findViewById(R.id.rltAllshare);
		rltFriend.setOnClickListener(this);
		rltPengyouquan.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// rltAll is the outer layout, so a tap that lands outside the option rows closes the
		// activity just as cancel does.
		rltAll.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rltAllshare:
			finish();
			break;
		case R.id.lytWeixinFriend:
			// The icon switches to its active drawable before the share starts and is not switched
			// back afterwards.
			imgFriend.setImageDrawable(getResources().getDrawable(
					R.drawable.share_weixin_active));
			// Flag 0 later selects the chat session scene.
			if (isAvilible(this, "com.tencent.mm"))
				wechatShare(0);
			else {
				Uri uri = Uri.parse("market://details?id=com.tencent.mm");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.lytPengyouquan:
			imgPengyouquan.setImageDrawable(getResources().getDrawable(
					R.drawable.share_pengyouquan_active));
			if (isAvilible(ShareActivity.this, "com.tencent.mm"))
				wechatShare(1);
			else {
				Uri uri = Uri.parse("market://details?id=com.tencent.mm");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.share_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * flag 0 sends to a chat session and any other value sends to the timeline.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		String title = resources.getString(R.string.app_name);
		String url = getIntent().getStringExtra("url");
		String imgUrl = getIntent().getStringExtra("img");
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (!TextUtils.isEmpty(title))
			msg.title = title;
		else
			msg.title = resources.getString(R.string.app_name);
		// The description joins fixed promotional text, the app name and the shared url.
		msg.description="【分享】 分享内容：我用"+resources.getString(R.string.app_name)+"打电话不仅好用还能发财,你也赶快加入吧,百万富翁不是梦!"+url;
		Bitmap bmp;
		// Looks the image url up in the image loader's disk cache; a cached file is compressed
		// with the arguments 96, 96 and 32, and if there is none the launcher icon is used.
		File f = ImageLoader.getInstance().getDiskCache().get(imgUrl);
		if (f.exists()) {
			BitmapFactory.decodeFile(f.getPath());
			bmp = BitmapUtil.getSingle().compress(f.getPath(), 96, 96, 32);
		} else
			bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
		msg.setThumbImage(bmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Collects the names of all installed packages and tests the given one against them; a null
	 * package list yields an empty list, so the result is false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

}
