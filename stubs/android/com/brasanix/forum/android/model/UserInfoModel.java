// Stand-in for the forum SDK: a user as the SDK's user home hands it to the app.
package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String nickname;
	private int blackStatus;
	/** The avatar URL. */
	private String icon;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getBlackStatus() {
		return blackStatus;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
