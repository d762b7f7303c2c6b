// Stand-in for the forum SDK: file helpers, the image cache folder and saving to the gallery.
package com.brasanix.forum.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MCLibIOUtil {

	/** The image cache folder, ending in a separator. */
	public static String getImageCachePath(Context context) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, "mc_image_cache").getAbsolutePath() + File.separator;
	}

	public static boolean isDirExist(String path) {
		return new File(path).isDirectory();
	}

	public static boolean makeDirs(String path) {
		return new File(path).mkdirs();
	}

	public static boolean saveFile(byte[] data, String path) {
		if (data == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies the file into the public pictures folder as fileName and tells the media scanner;
	 * false when the source is missing or empty or the copy fails.
	 */
	public static boolean addToSysGallery(Context context, String srcFilePath, String fileName) {
		File src = new File(srcFilePath);
		if (!src.isFile() || src.length() == 0 || fileName == null || fileName.length() == 0) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dest = new File(dir, fileName);
		try {
			dir.mkdirs();
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			dest.delete();
			return false;
		}
		MediaScannerConnection.scanFile(context, new String[] { dest.getAbsolutePath() }, null, null);
		return true;
	}
}
