// Stand-in for the forum SDK: the hooks through which the SDK's screens call the app.
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;

public abstract class ForumConfig {

	public abstract void initNav(Activity activity, MCResource resource);

	public abstract void initNav(Activity activity, MCResource resource, MCThemeResource themeResource);

	public abstract void gotoUserInfo(Activity activity, MCResource resource, long userId);

	public abstract void onPostsClick(Activity activity, MCResource resource, View v, TopicModel topicModel,
			String labIds);

	public abstract void onPostsClick(Activity activity, MCResource resource, View v,
			PostsNoticeModel postsNoticeModel);

	public abstract void onReplyClick(Activity activity, MCResource resource, View v,
			PostsNoticeModel postsNoticeModel, long postsId);

	public abstract void onTopicClick(Activity activity, MCResource resource, View v, int selection, long userId,
			UserInfoModel user);

	public abstract void onMessageClick(Activity activity);

	/** The Intent to start when a new-message notice is tapped. */
	public abstract Intent onBeatClickListener(Activity activity, int index);

	public abstract boolean setNoPicModel(Activity activity);

	/** Called after the user signed out. */
	public abstract void onLogoutClick(Activity activity);

	public abstract boolean setUserHomeRefreshBtn();

	public abstract boolean onUserHomeSurroundTopic(Activity activity);

	public abstract boolean setUserHomePublishText(Activity activity);

	public abstract boolean onUserHomeFindFriend(Activity activity);

	public abstract boolean setAtReplyMessageFragment(Activity activity);

	public abstract boolean setFroumManage(Activity activity);
}
