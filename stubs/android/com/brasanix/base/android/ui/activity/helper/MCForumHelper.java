// Stand-in for the forum SDK: holds the app's ForumConfig and forwards to it.
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.view.View;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;

public class MCForumHelper {

	private static ForumConfig forumConfig;

	public static void setForumConfig(ForumConfig config) {
		forumConfig = config;
	}

	/** The registered ForumConfig, null until the app sets one. */
	public static ForumConfig getForumConfig() {
		return forumConfig;
	}

	/** The stand-in has no background service to start. */
	public static void prepareToLaunchForum(Activity activity) {
	}

	/** The stand-in has no background work to stop; the sign-in stays stored. */
	public static void LogoutForum(Activity activity) {
	}

	public static void onTopicClick(Activity activity, MCResource resource, View v, int selection, long id,
			UserInfoModel user) {
		if (forumConfig != null) {
			forumConfig.onTopicClick(activity, resource, v, selection, id, user);
		}
	}

	public static void onMessageClick(Activity activity) {
		if (forumConfig != null) {
			forumConfig.onMessageClick(activity);
		}
	}
}
