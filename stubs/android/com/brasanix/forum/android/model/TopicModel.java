// Stand-in for the forum SDK: a forum topic, handed to ForumConfig.onPostsClick.
package com.brasanix.forum.android.model;

public class TopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;
}
