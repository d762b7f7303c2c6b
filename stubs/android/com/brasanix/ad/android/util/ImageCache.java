// Stand-in for the forum SDK: loads images as Drawables through the SDK stand-in's image loader and its file cache.
package com.brasanix.ad.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;

public class ImageCache {

	public interface ImageCallback {
		void onImageLoaded(Drawable image, String url);
	}

	private static final String TAG = "ImageCache";

	private final Context context;

	private ImageCache(Context context) {
		this.context = context;
	}

	public static ImageCache getInstance(Context context) {
		return new ImageCache(context);
	}

	/** The same as AsyncTaskLoaderImage.formatUrl, so both find the same cached file. */
	public static String formatUrl(String url, String size) {
		return AsyncTaskLoaderImage.formatUrl(url, size);
	}

	/** Calls back with the image, or with null when it cannot be had; on any thread. */
	public void loadAsync(String url, final ImageCallback callback) {
		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(url,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(Bitmap image, String url) {
						callback.onImageLoaded(image == null ? null
								: new BitmapDrawable(context.getResources(), image), url);
					}
				});
	}
}
