// Stand-in for the forum SDK: file downloads.
package com.brasanix.forum.android.service;

import java.io.File;

public interface FileTransferService {

	/** Downloads url into dest; true on success. */
	boolean downloadFile(String url, File dest);
}
