/*
 * Places a callback call for the number passed in the intent, while playing a cached prompt tone
 * and showing the callee's name, number and an image. onCreate checks and rewrites the number,
 * fills the views, hands the state listener and call details to the PhoneReceiver singleton, then
 * calls doCall. doCall posts the account and number to "apisc/callback"; on errcode 10007 or 10010
 * it may switch to a direct dial of a matched number instead. The response handler shows the
 * status message and only then registers PhoneReceiver's listener, whose ringing, off-hook and
 * idle events stop the tone, relabel the close button or close the screen.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.broadcast.PhoneReceiver;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.data.cache.MatchNumberCall;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.BackgroundHelper;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ContactUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 回拨界面.
 */
public class CallBackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the number; onCreate closes the screen with a toast when the value is
	 * null, empty or shorter than 7 characters.
	 */
	public static final String KEY_PHONENUMBER = "phone_un";
	
	private String mCallee;
	public MediaPlayer mediaPlayer;
	private Button btnEndContent;
	TextView mTvStatus;
	private String imageURL;
	private String contactName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callback);

		mCallee = getIntent().getStringExtra(KEY_PHONENUMBER);

		if (TextUtils.isEmpty(mCallee) || mCallee.length() < 7) {
			ToastUtil.show("号码不正确。");
			finish();
		} else {
			// 播放回拨提示音
			String mp3 = UserDataCache.getSingle().getUserInfo().app.callback_tones;
			if(!TextUtils.isEmpty(mp3)) {
				// The tone is looked up in the cache directory by the last path segment of the
				// configured value, e.g. "a/b/c.mp3" gives "c.mp3"; if that file is absent no
				// player is created.
				File f = new File(getCacheDir(), mp3.substring(mp3.lastIndexOf("/") + 1));
				if (f.exists()) {
					mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setDataSource(f.getAbsolutePath());
						mediaPlayer.prepare();
						mediaPlayer.start(); // 播放音频
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The length test runs on the raw value before cleanup, so a 7- or 8-character number
			// gets the cached area code in front, e.g. "12345678" with area code "010" becomes
			// "01012345678".
			if (mCallee.length() == 8 || mCallee.length() == 7) {
				mCallee = AppCache.getSingle().getAreaCode() + mCallee;
			}
			if (mCallee.startsWith("+86")) {
				mCallee = mCallee.substring(3);
			}
			// Trace: "+86 (138) 0000-0000" loses "+86" above, then spaces, brackets and dashes
			// here, giving "13800000000"; "#" is sent percent-encoded as "%23".
			mCallee = mCallee.replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("#", "%23");


			contactName = ContactUtil.getContactNameByNumber(mCallee);

			TextView name=(TextView) findViewById(R.id.name);
			name.setText(contactName);


			TextView call_phone=(TextView) findViewById(R.id.call_phonenum);
			call_phone.setText(mCallee);

			imageURL = UserDataCache.getSingle().getUserInfo().app.callimg;
			if(!TextUtils.isEmpty(imageURL)) {
				ImageView imageView=(ImageView) findViewById(R.id.adpng);
				ImageLoader.getInstance().displayImage(imageURL,imageView);
			}

			btnEndContent = (Button) findViewById(R.id.buttonClose);
			BackgroundHelper.getSingle().setbg(btnEndContent, R.drawable.fanhui, R.drawable.fanhui_active);
			btnEndContent.setOnClickListener(this);

			// PhoneReceiver gets the callbacks and call details before the request is sent, but
			// its listener is registered only in doCall's response handler.
			PhoneReceiver.getInstance().initData(this, icallState,contactName,mCallee,imageURL);


			doCall();
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.buttonClose:
				finish();
				break;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 当前正在播放
			mediaPlayer.stop(); // 停止播放
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		PhoneReceiver.getInstance().destory();
	}

	protected void doCall() {
		Map<String, String> ps = new HashMap<>();
		ps.put("username", UserDataCache.getSingle().getAccount());
		ps.put("password", UserDataCache.getSingle().getPassword());
		ps.put("callnum", mCallee);
		HttpRequest.getSingle().post("apisc/callback", ps, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
				// Only errcode 0 stores the number and send time in CallBackCache and replaces the
				// server message with the connecting notice.
				if(httpResult.errcode == 0){
					CallBackCache.getSingle().setPhone(mCallee);
					CallBackCache.getSingle().setTime(System.currentTimeMillis());
					httpResult.errmsg = "呼叫成功，正在接通，请稍候...";
				}else if(httpResult.errcode == 10007 || httpResult.errcode == 10010){
					// When a matched number exists it is dialled with ACTION_CALL and the activity
					// closes before any status is shown or the listener is registered.
					String matchNumber = MatchNumberCall.getSingle().getMatchNumber(mCallee);
					if(!TextUtils.isEmpty(matchNumber)){
						// 有匹配号码时转为本地直拨
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + matchNumber));
						startActivity(intent);
						finish();
						return;
					}
					httpResult.errmsg = "网络异常，请检测手机网络后重试";
				}
				// mTvStatus is first assigned here, and the listener is registered right after, so
				// onOffHook can rely on it being set.
				mTvStatus = (TextView) findViewById(R.id.textViewStatus);
				mTvStatus.setText(httpResult.errmsg);
				PhoneReceiver.getInstance().setCallErrMsg(httpResult.errmsg);
				PhoneReceiver.getInstance().reisterListener();
            }
        });
	}

	/**
	 * Phone state callbacks delivered by PhoneReceiver once reisterListener has run.
	 */
	private PhoneReceiver.ICALLState icallState = new PhoneReceiver.ICALLState() {

		@Override
		public void onRinging() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) { // 当前正在播放
				mediaPlayer.stop(); // 停止播放
			}
		}

		@Override
		public void onOffHook() {
			mTvStatus.setText("");
			btnEndContent.setText("结束通话");
		}

		@Override
		public void onIdle() {
			finish();
		}
	};

}
