// Stand-in for the forum SDK: the signed-in user's favourite topics.
package com.brasanix.forum.android.service;

public interface FavoriteService {

	/** null on success, else an error code. */
	String addFavoriteTopic(long topicId, long boardId);

	/** null on success, else an error code. */
	String delFavoriteTopic(long topicId, long boardId);
}
