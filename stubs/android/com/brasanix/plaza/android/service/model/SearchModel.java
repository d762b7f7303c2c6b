// Stand-in for the forum SDK's plaza search result model: one topic found by plaza/search.
package com.brasanix.plaza.android.service.model;

import java.io.Serializable;

public class SearchModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long boardId;
	private long topicId;
	private String title;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The row text of the plaza's result list.
	 */
	@Override
	public String toString() {
		return title;
	}
}
