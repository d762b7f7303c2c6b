// Stand-in for the forum SDK: favourites through the server stand-in.
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;

import java.util.HashMap;
import java.util.Map;

public class FavoriteServiceImpl implements FavoriteService {

	private Context context;

	public FavoriteServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public String addFavoriteTopic(long topicId, long boardId) {
		return ForumRequest.postForResult(context, "forum/addFavoriteTopic", params(topicId, boardId));
	}

	@Override
	public String delFavoriteTopic(long topicId, long boardId) {
		return ForumRequest.postForResult(context, "forum/delFavoriteTopic", params(topicId, boardId));
	}

	private Map<String, String> params(long topicId, long boardId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("topicId", String.valueOf(topicId));
		params.put("boardId", String.valueOf(boardId));
		return params;
	}
}
