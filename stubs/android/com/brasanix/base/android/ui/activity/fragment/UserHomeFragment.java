// Stand-in for the forum SDK's UserHomeFragment screen: shows the user's nickname from user/info and one button per UserTopicClickListener method.
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserHomeFragment extends Fragment {

	public interface UserTopicClickListener {

		void onUserTopicClick(View view, UserInfoModel userInfo, long boardId);

		void onUserReplyClick(View view, UserInfoModel userInfo, long boardId);

		void onUserFollowClick(View view, UserInfoModel userInfo);

		void onUserFindFriendsClick(View view);

		void onUserFindSurroundClick(View view, UserInfoModel userInfo);

		void onUserFavoritesClick(View view, UserInfoModel userInfo, long boardId);

		void onUserFanClick(View view, UserInfoModel userInfo);

		void onSettingClick(View view);

		void onReportClick(View view, UserInfoModel userInfo);

		void onPrivateClick(View view, UserInfoModel userInfo);

		void onMessageClick(View view);

		void onIconClick(View view, UserInfoModel userInfo);
	}

	/**
	 * 0 until set: the page then shows the signed-in user.
	 */
	private long userId;
	private UserInfoModel userInfo = new UserInfoModel();
	private UserTopicClickListener userTopicClickListener;
	private TextView nicknameText;
	private LinearLayout buttonBox;
	private Button topicBtn, replyBtn, followBtn, findFriendsBtn, findSurroundBtn, favoritesBtn, fanBtn,
			settingBtn, reportBtn, privateBtn, messageBtn, iconBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		buttonBox = new LinearLayout(context);
		buttonBox.setOrientation(LinearLayout.VERTICAL);
		nicknameText = new TextView(context);
		buttonBox.addView(nicknameText);
		iconBtn = addButton("Icon");
		topicBtn = addButton("Topics");
		replyBtn = addButton("Replies");
		favoritesBtn = addButton("Favorites");
		followBtn = addButton("Following");
		fanBtn = addButton("Fans");
		findFriendsBtn = addButton("Find friends");
		findSurroundBtn = addButton("Nearby topics");
		privateBtn = addButton("Private message");
		reportBtn = addButton("Report");
		messageBtn = addButton("Messages");
		settingBtn = addButton("Settings");
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(buttonBox);
		refresh();
		return scrollView;
	}

	private Button addButton(String text) {
		Button button = new Button(getActivity());
		button.setText(text);
		button.setOnClickListener(buttonClickListener);
		buttonBox.addView(button);
		return button;
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (userTopicClickListener == null) {
				return;
			}
			// The long handed to the topic, reply and favourites callbacks is the shown user's id.
			if (v == topicBtn) {
				userTopicClickListener.onUserTopicClick(v, userInfo, userId);
			} else if (v == replyBtn) {
				userTopicClickListener.onUserReplyClick(v, userInfo, userId);
			} else if (v == followBtn) {
				userTopicClickListener.onUserFollowClick(v, userInfo);
			} else if (v == findFriendsBtn) {
				userTopicClickListener.onUserFindFriendsClick(v);
			} else if (v == findSurroundBtn) {
				userTopicClickListener.onUserFindSurroundClick(v, userInfo);
			} else if (v == favoritesBtn) {
				userTopicClickListener.onUserFavoritesClick(v, userInfo, userId);
			} else if (v == fanBtn) {
				userTopicClickListener.onUserFanClick(v, userInfo);
			} else if (v == settingBtn) {
				userTopicClickListener.onSettingClick(v);
			} else if (v == reportBtn) {
				userTopicClickListener.onReportClick(v, userInfo);
			} else if (v == privateBtn) {
				userTopicClickListener.onPrivateClick(v, userInfo);
			} else if (v == messageBtn) {
				userTopicClickListener.onMessageClick(v);
			} else if (v == iconBtn) {
				userTopicClickListener.onIconClick(v, userInfo);
			}
		}
	};

	public void setUserTopicClickListener(UserTopicClickListener userTopicClickListener) {
		this.userTopicClickListener = userTopicClickListener;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Shows the set user, or the signed-in user when none is set, and loads the nickname.
	 */
	public void refresh() {
		if (getActivity() == null || nicknameText == null) {
			return;
		}
		if (userId == 0) {
			userId = SharedPreferencesDB.getInstance(getActivity()).getUserId();
		}
		userInfo = new UserInfoModel();
		userInfo.setUserId(userId);
		nicknameText.setText("");
		if (userId != 0) {
			new LoadUserInfoTask(getActivity().getApplicationContext(), userId).execute();
		}
	}

	private class LoadUserInfoTask extends AsyncTask<Void, Void, String> {

		private Context context;
		private long loadUserId;

		LoadUserInfoTask(Context context, long loadUserId) {
			this.context = context;
			this.loadUserId = loadUserId;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", String.valueOf(loadUserId));
			return ForumRequest.post(context, "user/info", requestParams);
		}

		@Override
		protected void onPostExecute(String json) {
			// A later refresh for another user wins.
			if (loadUserId != userId || nicknameText == null) {
				return;
			}
			String errorCode = BaseJsonHelper.formJsonRS(json);
			if (StringUtil.isEmpty(errorCode)) {
				try {
					JSONObject info = new JSONObject(json);
					userInfo.setNickname(info.optString("nickname"));
					userInfo.setIcon(info.optString("icon"));
					nicknameText.setText(userInfo.getNickname());
					return;
				} catch (JSONException e) {
					errorCode = ForumRequest.CONNECTION_FAIL;
				}
			}
			nicknameText.setText(MCForumErrorUtil.convertErrorCode(context, errorCode));
		}
	}
}
