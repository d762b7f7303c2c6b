// Stand-in for the forum SDK's plaza configuration: holds the app's PlazaDelegate, which PlazaActivity calls.
package com.brasanix.plaza.android.ui.activity.delegate;

import android.content.Context;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

public class PlazaConfig {

	public interface PlazaDelegate {

		void onAppItemClick(Context context, PlazaAppModel plazaAppModel);

		void onSearchItemClick(Context context, SearchModel searchModel);

		long getUserId(Context context);

		boolean onPlazaBackPressed(Context context);
	}

	private static PlazaConfig plazaConfig = new PlazaConfig();

	private PlazaDelegate plazaDelegate;

	public static PlazaConfig getInstance() {
		return plazaConfig;
	}

	public PlazaDelegate getPlazaDelegate() {
		return plazaDelegate;
	}

	public void setPlazaDelegate(PlazaDelegate plazaDelegate) {
		this.plazaDelegate = plazaDelegate;
	}
}
