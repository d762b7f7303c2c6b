package com.brasanix.gallery.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.model.MultiPicSingleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnail strip of the pictures of one multi-picture topic, loaded at 200x200. The bitmaps it
 * loaded are freed together by recycleAllBitmap.
 */
public class GalleryAdapter extends BaseAdapter {

	private String TAG = "GalleryAdapter";

	private Context context;

	private List<MultiPicSingleModel> multiPicSingleModels;

	private Handler handler;

	private List<String> loadedUrls = new ArrayList<String>();

	private int thumbSize;

	public GalleryAdapter(Context context, List<MultiPicSingleModel> multiPicSingleModels, Handler handler) {
		this.context = context;
		this.multiPicSingleModels = multiPicSingleModels;
		this.handler = handler;
		thumbSize = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return multiPicSingleModels.size();
	}

	@Override
	public Object getItem(int position) {
		return multiPicSingleModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView img = new ImageView(context);
		img.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MultiPicSingleModel model = multiPicSingleModels.get(position);
		// The ad placeholder has no picture and stays an empty tile.
		if (!model.isAd()) {
			String url = ImageCache.formatUrl(model.getUrl(), "200x200");
			if (!loadedUrls.contains(url)) {
				loadedUrls.add(url);
			}
			AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {

				@Override
				public void onImageLoaded(final Bitmap image, String url) {
					handler.post(new Runnable() {
						public void run() {
							if (image != null && !image.isRecycled()) {
								img.setImageBitmap(image);
							}
						}
					});
				}
			});
		}
		return img;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged.
	 */
	public void setMultiPicSingleModels(List<MultiPicSingleModel> multiPicSingleModels) {
		this.multiPicSingleModels = multiPicSingleModels;
	}

	/**
	 * Called before the list is replaced and when the screen goes; the strip is laid out again
	 * before it is drawn, so no view draws a freed bitmap.
	 */
	public void recycleAllBitmap() {
		AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(loadedUrls);
		loadedUrls = new ArrayList<String>();
	}
}
