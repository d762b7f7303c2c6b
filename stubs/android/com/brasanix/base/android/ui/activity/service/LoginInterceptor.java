// Stand-in for the forum SDK: the sign-in gate in front of the app's user actions.
package com.brasanix.base.android.ui.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

public class LoginInterceptor {

	/** True when a user is signed in; else opens the sign-in screen and returns false. */
	public static boolean doInterceptor(Context context, Class<?> target) {
		return doInterceptor(context, target, null);
	}

	public static boolean doInterceptor(Context context, Class<?> target, HashMap<String, Serializable> extras) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		Intent intent = new Intent(context, UserLoginFragmentActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	public static boolean doInterceptorByDialog(Context context, MCResource resource, Class<?> target,
			HashMap<String, Serializable> extras) {
		return doInterceptor(context, target, extras);
	}
}
