// Stand-in for the forum SDK's ads: called when ads arrive (the stand-in never calls it).
package com.brasanix.ad.android.ui.activity.delegate;

import com.brasanix.ad.android.model.AdModel;

import java.util.List;

public interface MCAdGetViewDelegate {

	void updateMCAdView(List<AdModel> result);
}
