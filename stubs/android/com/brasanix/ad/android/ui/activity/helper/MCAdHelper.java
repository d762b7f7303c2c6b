// Stand-in for the forum SDK's ads: a screen's ad handle (the stand-in shows no ads).
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;

public class MCAdHelper {

	public MCAdHelper(Context context) {
	}
}
