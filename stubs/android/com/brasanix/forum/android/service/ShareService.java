// Stand-in for the forum SDK: a topic's share counter.
package com.brasanix.forum.android.service;

public interface ShareService {

	/** null on success, else an error code. */
	String addShareNum(long boardId, long topicId);
}
