// Stand-in for the forum SDK: the signed-in user.
package com.brasanix.forum.android.service;

public interface UserService {

	boolean isLogin();

	/** The signed-in user's id, 0 when nobody is signed in. */
	long getLoginUserId();

	/** The uploaded icon's path, or "#" followed by an error code. */
	String uploadIcon(String localFilePath);
}
