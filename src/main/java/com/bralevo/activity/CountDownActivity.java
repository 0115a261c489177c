/*
 * Shows a CountdownView that starts counting from 5555555 as soon as the layout is set.
 */
package com.bralevo.activity;

import android.os.Bundle;

import cn.iwgang.countdownview.CountdownView;

import com.bralevo.R;

/**
 * 时间倒计时界面.
 */
public class CountDownActivity extends BaseActivity {

	CountdownView countdownView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_down_layout);

		countdownView = (CountdownView) findViewById(R.id.count_down_view);

		countdownView.start(5555555);


	}
}
