// Stand-in for the forum SDK: date formatting.
package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The time in milliseconds as "yyyy-MM-dd HH:mm", in the device's time zone. */
	public static String getFormatTime(long timeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
	}
}
