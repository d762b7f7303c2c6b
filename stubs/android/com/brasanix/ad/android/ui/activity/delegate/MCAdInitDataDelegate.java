// Stand-in for the forum SDK's ads: the steps of a screen's ad loading, which the app drives itself.
package com.brasanix.ad.android.ui.activity.delegate;

import java.util.List;

public interface MCAdInitDataDelegate {

	void initDataOnPreExecute();

	void getDataDoInBackground(List<?> currentPageContentList, int page);

	void updateDataOnPostExecute(List<?> currentPageContentList);
}
