// Stand-in for the forum SDK: bitmap decoding, compressing and rotating.
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

	/** The longest side a decoded picture keeps. */
	private static final int MAX_SIDE = 2048;

	/** The picture file decoded, halved until no side exceeds MAX_SIDE; null on failure. */
	public static Bitmap getBitmapFromMedia(Context context, String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * Writes bmp to outPath as a JPEG of the given quality, made scale times smaller when it is
	 * larger than the screen; false on failure.
	 */
	public static boolean compressBitmap(String outPath, Bitmap bmp, int quality, int scale, Context context) {
		if (bmp == null || bmp.isRecycled()) {
			return false;
		}
		Bitmap out = compressBitmap(bmp, scale, context);
		try {
			OutputStream os = new FileOutputStream(outPath);
			try {
				return out.compress(Bitmap.CompressFormat.JPEG, quality, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (out != bmp) {
				out.recycle();
			}
		}
	}

	/** bmp made scale times smaller when it is larger than the screen, else bmp itself. */
	public static Bitmap compressBitmap(Bitmap bmp, int scale, Context context) {
		if (bmp == null || bmp.isRecycled() || scale <= 1) {
			return bmp;
		}
		int screen = Math.max(PhoneUtil.getDisplayWidth(context), PhoneUtil.getDisplayHeight(context));
		if (Math.max(bmp.getWidth(), bmp.getHeight()) <= screen) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / scale),
				Math.max(1, bmp.getHeight() / scale), true);
	}

	/** bmp turned by degrees; null when bmp is null or recycled. */
	public static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
