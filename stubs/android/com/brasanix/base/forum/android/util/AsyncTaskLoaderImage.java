// Stand-in for the forum SDK: loads images over HTTP, through a memory cache per tag and a file cache.
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.forum.android.service.impl.helper.ForumRequest;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncTaskLoaderImage {

	public interface BitmapImageCallback {
		void onImageLoaded(Bitmap image, String url);
	}

	private static final String DEFAULT_TAG = "AsyncTaskLoaderImage";
	private static final Map<String, AsyncTaskLoaderImage> instances = new HashMap<String, AsyncTaskLoaderImage>();
	/** Daemon threads, so that loads still running never keep the program alive. */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, DEFAULT_TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The latest caller's application, whose cache folder the files go to. */
	private Context context;
	/** The bitmaps this tag loaded, by url. */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static AsyncTaskLoaderImage getInstance(Context context) {
		return getInstance(context, DEFAULT_TAG);
	}

	/** One loader per tag, each keeping its own bitmaps. */
	public static synchronized AsyncTaskLoaderImage getInstance(Context context, String tag) {
		AsyncTaskLoaderImage loader = instances.get(tag);
		if (loader == null) {
			loader = new AsyncTaskLoaderImage();
			instances.put(tag, loader);
		}
		loader.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return loader;
	}

	/** The server serves originals only, so every size is the url itself. */
	public static String formatUrl(String url, String size) {
		return url;
	}

	/** The file-cache name of a url: the hex MD5 of its text. */
	public static String getHash(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					String.valueOf(url).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calls back with the bitmap from memory, the file cache or the network (kept in the file
	 * cache), or with null when it cannot be had; the callback may run on any thread.
	 */
	public void loadAsync(final String url, final BitmapImageCallback callback) {
		Bitmap cached = getCached(url);
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		final Context cacheContext = context;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				callback.onImageLoaded(load(cacheContext, url), url);
			}
		});
	}

	/** Bitmap for url, read from the file cache after downloading it when it is not there. */
	private Bitmap load(Context cacheContext, String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		String dir = MCLibIOUtil.getImageCachePath(cacheContext);
		new File(dir).mkdirs();
		File file = new File(dir + getHash(url));
		if (!file.isFile() && !ForumRequest.download(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			file.delete();
			return null;
		}
		synchronized (bitmaps) {
			Bitmap old = bitmaps.get(url);
			if (old != null && !old.isRecycled()) {
				bitmap.recycle();
				return old;
			}
			bitmaps.put(url, bitmap);
		}
		return bitmap;
	}

	private Bitmap getCached(String url) {
		synchronized (bitmaps) {
			Bitmap bitmap = bitmaps.get(url);
			return bitmap == null || bitmap.isRecycled() ? null : bitmap;
		}
	}

	/** Recycles and forgets this tag's bitmap of url. */
	public void recycleBitmap(String url) {
		Bitmap bitmap;
		synchronized (bitmaps) {
			bitmap = bitmaps.remove(url);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void recycleBitmaps(List<String> urls) {
		for (String url : urls) {
			recycleBitmap(url);
		}
	}
}
