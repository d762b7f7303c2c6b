// Stand-in for the forum SDK: replies and reply notices.
package com.brasanix.forum.android.service;

public interface PostsService {

	/** Marks the comma-separated reply reminders read; true on success. */
	boolean updateReplyRemindState(long userId, String remindIds);

	/** null on success, else an error code. */
	String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId,
			boolean isQuote, int flag);
}
