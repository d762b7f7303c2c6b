/*
 * Builds one detail page in onCreateView as either an ad box or a zoomable MCPointImageView. It
 * loads the picture in onActivityCreated or later through loadImgByUrl, and frees the bitmap in
 * onDestroyView. The url comes either from the gallery model or from the host after it has fetched
 * the image info. imgLoadUrl outlives the view, so a page the pager rebuilds loads the same sized
 * url again.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.constant.MCAdHelperConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.ui.widget.MCViewPager;

import java.util.List;

/**
 * One type-1 detail page: the picture in a pinch-zoom view, whose single tap toggles the host's
 * tool bars, and the image info the host fetched for it. An ad placeholder shows the wall's ads
 * instead. The host activity must implement ImageDetailFragment1Listener.
 */
public class ImageDetailFragment1 extends BaseFragment implements MCAdHelperConstant, MCPointImageView.MCPointImageViewListener {

	private String TAG = "ImageDetailFragment1";

	/**
	 * Set in onAttach by casting the activity, so a host lacking the interface fails at attach.
	 */
	private ImageDetailFragment1Listener fragmentListener;

	private MCPointImageView previewImg;

	private MCProgressBar progressBar;

	private ImageView errorImg;

	private Handler handler;

	private GalleryModel galleryModel;

	/**
	 * Kept for the host through the getter and setter; nothing in this fragment reads it.
	 */
	private ImageInfoModel imageInfoModel;

	private MCAdHelper mcAdHelper;

	private FallWallFragment fallWallFragment;

	/**
	 * The sized url being shown, kept to recycle its bitmap.
	 */
	private String imgLoadUrl;

	public interface ImageDetailFragment1Listener {

		MCViewPager getViewPager();

		void imageSingleClick();
	}

	public ImageDetailFragment1(Handler handler, GalleryModel galleryModel, MCAdHelper mcAdHelper,
			FallWallFragment fallWallFragment) {
		this.handler = handler;
		this.galleryModel = galleryModel;
		this.mcAdHelper = mcAdHelper;
		this.fallWallFragment = fallWallFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentListener = (ImageDetailFragment1Listener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(galleryResource.getLayoutId("mc_gallery_image_detail_fragment12"), null);
		progressBar = (MCProgressBar) rootView.findViewById(galleryResource.getViewId("mc_gallery_progress_bar"));
		errorImg = (ImageView) rootView.findViewById(galleryResource.getViewId("mc_gallery_error_img"));
		// Ad placeholders get no image view, so previewImg stays null, and both onActivityCreated
		// and loadImgByUrl skip loading.
		if (galleryModel.isAd()) {
			progressBar.hide();
			RelativeLayout mcAdViewBox = (RelativeLayout) rootView.findViewById(galleryResource.getViewId("mc_ad_box"));
			mcAdViewBox.setVisibility(View.VISIBLE);
			List<AdModel> adList = null;
			// Ads are looked up by the model's page in the wall's map; with no wall or no map,
			// adList stays null and the helper receives null.
			if (fallWallFragment != null && fallWallFragment.getAdHashMap() != null) {
				adList = fallWallFragment.getAdHashMap().get(galleryModel.getPage());
			}
			MCAdExhibitionHelper.setAdViewBox(getActivity(), mcAdViewBox, galleryModel.getAdPosition(), inflater,
					adList, EXHIBITION_DETAIL, mcAdHelper, new GalleryAdServiceImpl(getActivity()).getForumKey());
		} else {
			previewImg = new MCPointImageView(getActivity());
			// Reads the host's pager through the listener, so onAttach must have run first.
			previewImg.setViewPager(fragmentListener.getViewPager());
			previewImg.setOnViewListener(this);
			rootView.addView(previewImg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A notice gives only the board and topic ids; the host then calls loadImgByUrl with the
		// url of the fetched info.
		if (imgLoadUrl == null && galleryModel.getUrl() != null) {
			// Set only when still null, so a url already given by loadImgByUrl or kept from an
			// earlier view wins. For a model url u, the page loads ImageCache.formatUrl(u,
			// "640x480").
			imgLoadUrl = ImageCache.formatUrl(galleryModel.getUrl(), "640x480");
		}
		// Nothing loads for an ad page, which has no previewImg, or for a notice whose url has not
		// arrived yet; loadImgByUrl covers the second case.
		if (previewImg != null && imgLoadUrl != null) {
			loadImage(TAG, imgLoadUrl, previewImg, progressBar, errorImg, handler);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only a page that had an image view held a bitmap, so ad pages skip recycling.
		if (previewImg != null) {
			// The view lets go of the bitmap before it is recycled, so it never draws a recycled
			// bitmap.
			previewImg.setImageBitmap(null);
			previewImg = null;
			if (imgLoadUrl != null) {
				AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmap(imgLoadUrl);
			}
		}
	}

	/**
	 * Loads the picture at the size that sharing finds in the image cache.
	 */
	public void loadImgByUrl(String url) {
		// Kept even when no view exists yet; onActivityCreated then finds a non-null imgLoadUrl
		// and loads it once the view is made.
		imgLoadUrl = ImageCache.formatUrl(url, "640x480");
		if (previewImg != null) {
			loadImage(TAG, imgLoadUrl, previewImg, progressBar, errorImg, handler);
		}
	}

	@Override
	public void onSingleClick(View v) {
		fragmentListener.imageSingleClick();
	}

	public MCPointImageView getPreviewImg() {
		return previewImg;
	}

	public GalleryModel getGalleryModel() {
		return galleryModel;
	}

	public ImageInfoModel getImageInfoModel() {
		return imageInfoModel;
	}

	public void setImageInfoModel(ImageInfoModel imageInfoModel) {
		this.imageInfoModel = imageInfoModel;
	}
}
