// Stand-in for the forum SDK: downloads a file over HTTP.
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.FileTransferService;
import com.brasanix.forum.android.service.impl.helper.ForumRequest;

import java.io.File;

public class FileTransferServiceImpl implements FileTransferService {

	public FileTransferServiceImpl(Context context) {
	}

	@Override
	public boolean downloadFile(String url, File dest) {
		return ForumRequest.download(url, dest);
	}
}
