// Stand-in for the forum SDK: the receiver of its broadcasts, registered while an activity shows.
package com.brasanix.base.android.ui.activity.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class MCForumReceiver extends BroadcastReceiver {

	private Activity activity;
	private boolean registered;

	public MCForumReceiver(Activity activity) {
		this.activity = activity;
	}

	public void regBroadcastReceiver() {
		if (registered) {
			return;
		}
		IntentFilter filter = new IntentFilter(activity.getPackageName() + ".forum.BROADCAST");
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(this, filter);
		}
		registered = true;
	}

	public void unregBroadcastReceiver() {
		if (registered) {
			activity.unregisterReceiver(this);
			registered = false;
		}
	}

	/** The stand-in's server sends no notices, so nothing arrives to act on. */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
