// Stand-in for the forum SDK: replies and reply notices through the server stand-in.
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;

import java.util.HashMap;
import java.util.Map;

public class PostsServiceImpl implements PostsService {

	private Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean updateReplyRemindState(long userId, String remindIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("relpyRemindIds", remindIds);
		params.put("userId", String.valueOf(userId));
		String json = ForumRequest.post(context, "forum/updateReplyRemindState", params);
		return BaseJsonHelper.formJsonRS(json).length() == 0;
	}

	/**
	 * flag is not sent: the server has no use for it.
	 */
	@Override
	public String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId,
			boolean isQuote, int flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		params.put("rContent", contentJson);
		params.put("rTitle", title);
		params.put("toReplyId", String.valueOf(toReplyId));
		params.put("isQuote", String.valueOf(isQuote));
		return ForumRequest.postForResult(context, "forum/replyTopic", params);
	}
}
