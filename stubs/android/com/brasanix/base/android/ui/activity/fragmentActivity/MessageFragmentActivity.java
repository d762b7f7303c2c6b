// Stand-in for the forum SDK's MessageFragmentActivity screen: shows its extras and an entry to the reply notices, which the app's ForumConfig opens.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.ui.activity.ExtrasActivity;
import com.brasanix.base.android.ui.activity.helper.ForumConfig;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;

public class MessageFragmentActivity extends ExtrasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button postsBtn = new Button(this);
		postsBtn.setText("Reply notices");
		postsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForumConfig forumConfig = MCForumHelper.getForumConfig();
				if (forumConfig != null) {
					forumConfig.onPostsClick(MessageFragmentActivity.this,
							MCResource.getInstance(MessageFragmentActivity.this), v, null, null);
				}
			}
		});
		contentBox.addView(postsBtn);
	}
}
