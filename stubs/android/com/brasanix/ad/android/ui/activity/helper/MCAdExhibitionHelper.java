// Stand-in for the forum SDK's ads: shows no ads; no ad callback fires and nothing is ever loading.
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class MCAdExhibitionHelper {

	public static void haveAd(Context context, String forumKey, Object extra, long userId) {
	}

	public static void getAdData(Context context, String key, boolean isRefresh, List<Integer> positions,
			MCAdHelper adHelper, Object extra, MCAdGetViewDelegate delegate, String appKey) {
	}

	/** No ads: an empty list. */
	public static List<AdModel> getAdData(Context context, String key, boolean isRefresh, List<Integer> positions,
			MCAdHelper adHelper, Object extra, String appKey) {
		return new ArrayList<AdModel>();
	}

	public static void setAdViewBox(Context context, RelativeLayout box, int position, LayoutInflater inflater,
			List<AdModel> ads, String style, MCAdHelper adHelper, String appKey) {
	}

	public static void setAdViewBox(String key, RelativeLayout box, int position, LayoutInflater inflater,
			List<AdModel> ads, String style, MCAdHelper adHelper, String appKey) {
	}

	public static boolean checkIsLoading(Context context) {
		return false;
	}

	public static void resetGifView(Context context, String key) {
	}
}
