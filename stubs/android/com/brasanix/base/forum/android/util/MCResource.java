// Stand-in for the forum SDK: resource ids looked up by name in the application's package.
package com.brasanix.base.forum.android.util;

import android.content.Context;

public class MCResource {

	private Context context;

	private MCResource(Context context) {
		this.context = context;
	}

	public static MCResource getInstance(Context context) {
		return new MCResource(context);
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
