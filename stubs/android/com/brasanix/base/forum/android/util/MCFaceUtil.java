// Stand-in for the forum SDK: emoticon rendering; the stand-in has no emoticon set, so text shows as it is.
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.widget.TextView;

public class MCFaceUtil {

	public static void setStrToFace(TextView textView, String text, Context context) {
		textView.setText(text);
	}
}
