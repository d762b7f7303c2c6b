// Stand-in for the forum SDK: a reply notice as the SDK's message screens hand it to ForumConfig.
package com.brasanix.forum.android.model;

public class PostsNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long boardId;
	private long topicId;
	private long replyPostsId;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}
}
