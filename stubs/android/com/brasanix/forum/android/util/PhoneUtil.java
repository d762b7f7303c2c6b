// Stand-in for the forum SDK: display metrics.
package com.brasanix.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

public class PhoneUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** value in the given TypedValue unit, in pixels. */
	public static int getRawSize(Context context, int unit, float value) {
		return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
