// Stand-in for the forum SDK: its preferences store, holding the forum key and the signed-in user.
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SharedPreferencesDB {

	private static final String PREFS_FILE = "mc_forum_sdk";
	private static final String MC_FORUM_KEY = "mc_forum_key";
	private static final String USER_ID = "userId";
	private static final String ACCESS_TOKEN = "accessToken";
	private static final String ACCESS_SECRET = "accessSecret";
	private static final String NICKNAME = "nickname";

	private Context context;
	private SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = this.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesDB getInstance(Context context) {
		return new SharedPreferencesDB(context);
	}

	/**
	 * The stored key, else the manifest meta-data mc_forum_key; null when neither holds one.
	 */
	public String getForumKey() {
		String forumKey = prefs.getString(MC_FORUM_KEY, null);
		if (forumKey == null || forumKey.length() == 0) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				forumKey = appInfo.metaData == null ? null : appInfo.metaData.getString(MC_FORUM_KEY);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		return forumKey;
	}

	/** The signed-in user's id, 0 when nobody is signed in. */
	public long getUserId() {
		return prefs.getLong(USER_ID, 0);
	}

	public String getAccessToken() {
		return prefs.getString(ACCESS_TOKEN, null);
	}

	public String getAccessSecret() {
		return prefs.getString(ACCESS_SECRET, null);
	}

	public String getNickname() {
		return prefs.getString(NICKNAME, null);
	}

	public void saveLogin(long userId, String token, String secret, String nickname) {
		prefs.edit().putLong(USER_ID, userId).putString(ACCESS_TOKEN, token)
				.putString(ACCESS_SECRET, secret).putString(NICKNAME, nickname).commit();
	}

	public void clearLogin() {
		prefs.edit().remove(USER_ID).remove(ACCESS_TOKEN).remove(ACCESS_SECRET).remove(NICKNAME).commit();
	}
}
