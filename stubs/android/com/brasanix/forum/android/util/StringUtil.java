// Stand-in for the forum SDK: string helpers.
package com.brasanix.forum.android.util;

public class StringUtil {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
