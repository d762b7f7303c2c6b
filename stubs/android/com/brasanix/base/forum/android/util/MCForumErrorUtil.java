// Stand-in for the forum SDK: turns a server error code into a message for the user.
package com.brasanix.base.forum.android.util;

import android.content.Context;

public class MCForumErrorUtil {

	/**
	 * The string mc_forum_error_<code> of the application, else mc_forum_error_unknown with the
	 * code in it.
	 */
	public static String convertErrorCode(Context context, String errorCode) {
		int id = context.getResources().getIdentifier("mc_forum_error_" + errorCode, "string",
				context.getPackageName());
		if (id != 0) {
			return context.getString(id);
		}
		return context.getString(context.getResources().getIdentifier("mc_forum_error_unknown", "string",
				context.getPackageName()), errorCode);
	}
}
