/*
 * Reads a saved account and password from a private SharedPreferences file, through one lazily
 * created instance built on BaseApplication.appContext.
 */
package com.bralevo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

public class UserDataCache {
	private static UserDataCache instance;
	private static final String FILE_NAME = "user_cache";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	/**
	 * Static but set only in the constructor, so it is null until getSingle() first runs.
	 */
	private static SharedPreferences cache;
	
	private UserDataCache(Context context) {
		cache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static UserDataCache getSingle() {
		if (instance == null) {
			instance = new UserDataCache(BaseApplication.appContext);
		}
		return instance;
	}
	
	public String getAccount() {
		return cache.getString(KEY_ACCOUNT, "");
	}
	
	public String getPassword() {
		// Returns "1" when no password is stored.
		return cache.getString(KEY_PASSWORD, "1");
	}
}
