// Stand-in for the forum SDK's SettingFragmentActivity screen: signs out (clears the SDK store) and hands on to the app's ForumConfig.onLogoutClick.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.ui.activity.ExtrasActivity;
import com.brasanix.base.android.ui.activity.helper.ForumConfig;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.db.SharedPreferencesDB;

public class SettingFragmentActivity extends ExtrasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button logoutBtn = new Button(this);
		logoutBtn.setText("Sign out");
		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferencesDB.getInstance(SettingFragmentActivity.this).clearLogin();
				ForumConfig forumConfig = MCForumHelper.getForumConfig();
				if (forumConfig != null) {
					forumConfig.onLogoutClick(SettingFragmentActivity.this);
				} else {
					finish();
				}
			}
		});
		contentBox.addView(logoutBtn);
	}
}
