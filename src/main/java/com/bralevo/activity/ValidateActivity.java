/*
 * Lets the user enter a verification code to finish a two-step login for the account passed in the
 * intent. The code is posted with the cached password, and on success the static LoginActivity
 * instance performs the login. A resend button stays disabled during a 60-second countdown. A
 * worker thread runs the countdown and posts label updates to the UI through a Handler, and a
 * successful resend starts it again.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ValidateActivity extends BaseActivity implements View.OnClickListener{

	private EditText editText;
	private String userName;
	private String type;
	private Button button_sure;
	private Button button_replaylisten;
	/**
	 * Countdown state shared with the worker thread; ClassCut counts it down to 0 and resets it to
	 * 60 when done.
	 */
	private int seconds = 60;
	private Handler mHandler = new Handler();
	private TextView errLable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate);
		Intent intent=getIntent();
		// number is the account name; type is the mode sent with the code check.
		userName = intent.getStringExtra("number");
		type = intent.getStringExtra("type");
		setMidTitle("账户认证");
		addBackListener();
		initview();
		// The countdown starts at once, so the resend button is disabled from the moment the
		// screen opens.
		startCountdown();
		errLable.setText(intent.getStringExtra("prompt"));

	}
	
	private void startCountdown(){
		new Thread(new ClassCut()).start();
		button_replaylisten.setClickable(false);
	}
	
	private void initview() {
		editText=(EditText) findViewById(R.id.edit_validate);
		button_sure=(Button) findViewById(R.id.button_sure);
		button_replaylisten=(Button) findViewById(R.id.button_replaylisten);
		button_sure.setOnClickListener(this);
		button_replaylisten.setOnClickListener(this);
		errLable= (TextView) findViewById(R.id.err_lable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_replaylisten:
			postReflashCode();
			break;
		case R.id.button_sure:
			
			    String code=editText.getText().toString().trim();
				// Trimmed input must be 2 to 10 characters; a 1-character or 11-character code is
				// rejected locally, with no request.
				if (TextUtils.isEmpty(code)) {
					ToastUtil.show("请输入验证码。");
					return;
				}else if (code.length()<2||code.length()>10) {
					ToastUtil.show("请输入2-10位的验证码。");
					return;
				}
				
				postCheckCode(code);
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen; it opens LoginActivity in a fresh task,
		// clearing this one.
		Intent intent= new Intent(context,LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private void postCheckCode(String code) {
		Map<String, String> ps = new HashMap<>();
		ps.put("username", userName);
		ps.put("password", UserDataCache.getSingle().getPassword());
		ps.put("captcha", code);
		// mode carries the type extra, while the resend request always sends 0.
		ps.put("mode", type);
		HttpRequest.getSingle().post("apisc/loginStep2", ps, String.class, new HttpCallBackListener() {
			@Override
			public void onBack(HttpResult httpResult) {
				if (httpResult.errcode==0) {
					// Success hands the login to the instance held in LoginActivity.loginActivity,
					// with the same name and cached password, and then closes this screen.
					LoginActivity.loginActivity.doLogin(context,userName,UserDataCache.getSingle().getPassword());
					finish();
				}else{
					ToastUtil.show(httpResult.errmsg);
				}
			}
		});
	}



	// 重新请求验证码
	private void postReflashCode() {
		Map<String, String> ps = new HashMap<>();
		ps.put("username", userName);
		ps.put("password", UserDataCache.getSingle().getPassword());
		ps.put("mode", "0");
		HttpRequest.getSingle().post("apisc/reloadcodebylogin", ps, String.class, new HttpCallBackListener() {
			@Override
			public void onBack(HttpResult httpResult) {
				if (httpResult.errcode==0) {
					// A successful resend restarts the countdown, which disables the button again
					// for 60 seconds.
					startCountdown();
				}else{
					errLable.setText(httpResult.errmsg);
					ToastUtil.show(httpResult.errmsg);
				}
			}
		});
	}


	/**
	 * 倒计时，结束后恢复重听按钮
	 */
	public class ClassCut implements Runnable {
		/**
		 * Runs on its own thread: 60 one-second steps, each posting a label update, then a final
		 * post that restores the label and makes the button clickable. seconds is reset to 60
		 * after that post, so the next countdown starts full.
		 */
		public void run() {
			while (seconds > 0) {
				// Decremented before posting, so the label shows 59 down to 0, once per second.
				// The posted task reads seconds when it runs, not when it was posted.
				seconds--;
				mHandler.post(new Runnable() {// 利用handler在ui线程执行
							public void run() {
								button_replaylisten.setText(String.valueOf(seconds)+"秒后可以再次操作");
						}
					});
				try {
					Thread.sleep(1000);// 让线程休息1秒钟
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable() {// 利用handler在ui线程执行
						public void run() {
							button_replaylisten.setText("重听");
							button_replaylisten.setClickable(true);
					}
				});
			seconds = 60;
		}
	}

}
