// Stand-in for the forum SDK: image URL helpers.
package com.brasanix.forum.android.util;

public class ImageLoaderUtil {

	/** The file-name part of a URL, without its query; null for null. */
	public static String getPathName(String url) {
		if (url == null) {
			return null;
		}
		int end = url.indexOf('?');
		String path = end < 0 ? url : url.substring(0, end);
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
