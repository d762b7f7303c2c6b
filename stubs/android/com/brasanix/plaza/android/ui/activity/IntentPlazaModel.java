// Stand-in for the forum SDK's plaza start model, handed to PlazaActivity as the "plazaIntentModel" extra.
package com.brasanix.plaza.android.ui.activity;

import java.io.Serializable;

public class IntentPlazaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int[] searchTypes;
	private int forumId;
	private String forumKey;
	private long userId;

	public int[] getSearchTypes() {
		return searchTypes;
	}

	public void setSearchTypes(int[] searchTypes) {
		this.searchTypes = searchTypes;
	}

	public int getForumId() {
		return forumId;
	}

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}

	public String getForumKey() {
		return forumKey;
	}

	public void setForumKey(String forumKey) {
		this.forumKey = forumKey;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
