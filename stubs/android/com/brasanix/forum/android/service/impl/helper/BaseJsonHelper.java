// Stand-in for the forum SDK: reads the result of a server answer.
package com.brasanix.forum.android.service.impl.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHelper {

	public static final String UNKNOWN_ERROR = "unknown_error";

	/**
	 * "" when the answer's rs is a non-zero number, its errcode (unknown_error when it has none)
	 * when rs is 0, and connection_fail when the answer is missing or unreadable.
	 */
	public static String formJsonRS(String json) {
		if (json == null || json.trim().length() == 0) {
			return ForumRequest.CONNECTION_FAIL;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optInt("rs") != 0) {
				return "";
			}
			String code = obj.optString("errcode");
			return code.length() == 0 ? UNKNOWN_ERROR : code;
		} catch (JSONException e) {
			return ForumRequest.CONNECTION_FAIL;
		}
	}
}
