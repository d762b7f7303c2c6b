// Stand-in for the forum SDK: the share counter through the server stand-in.
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.ShareService;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;

import java.util.HashMap;
import java.util.Map;

public class ShareServiceImpl implements ShareService {

	private Context context;

	public ShareServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public String addShareNum(long boardId, long topicId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		return ForumRequest.postForResult(context, "forum/addShareNum", params);
	}
}
