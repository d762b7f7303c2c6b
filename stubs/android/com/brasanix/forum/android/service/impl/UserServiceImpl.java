// Stand-in for the forum SDK: reads the signed-in user from the SDK stand-in's store.
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.UserService;

public class UserServiceImpl implements UserService {

	/** uploadIcon's code: the server stand-in has no icon upload. */
	public static final String ICON_UPLOAD_UNSUPPORTED = "icon_upload_unsupported";

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean isLogin() {
		return getLoginUserId() != 0;
	}

	@Override
	public long getLoginUserId() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}

	@Override
	public String uploadIcon(String localFilePath) {
		return "#" + ICON_UPLOAD_UNSUPPORTED;
	}
}
