// Stand-in for the forum SDK's UserMyInfoActivity screen: shows the extras it was started with.
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;

public class UserMyInfoActivity extends ExtrasActivity {

	/**
	 * The profile-loading task type that the app's progress dialogs test for; this stand-in has
	 * no profile to load.
	 */
	public static class LoadAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
