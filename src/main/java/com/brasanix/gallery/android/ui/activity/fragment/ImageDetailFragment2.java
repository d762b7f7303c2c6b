/*
 * Builds one page of a multi-picture topic as either an ad box or a plain ImageView, loads its
 * 640x480 picture once the activity exists, and recycles it when the view goes. Unlike
 * ImageDetailFragment1, it has no zoom view and takes no url from the host: the url always comes
 * from the model. Ads are read from the static ImageDetailActivity2.adMap, so an ad page built
 * while that map is null passes a null list to the helper.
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

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.constant.MCAdHelperConstant;
import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.service.impl.GalleryAdServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.helper.MCAdPositionHelper;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;

/**
 * One picture of a type-2 topic, unzoomed; a tap asks the host to open the zoom screen. The ad
 * placeholder shows the topic's ads instead. The host activity must implement
 * ImageDetailPreviewFragmentListener.
 */
public class ImageDetailFragment2 extends BaseFragment implements MCAdHelperConstant {

	private String TAG = "ImageDetailFragment2";

	/**
	 * Cast in onAttach, so a host without the interface fails at attach with a ClassCastException.
	 */
	private ImageDetailPreviewFragmentListener fragmentListener;

	private ImageView previewImg;

	private MCProgressBar progressBar;

	private ImageView errorImg;

	private Handler handler;

	private MultiPicSingleModel multiPicSingleModel;

	/**
	 * The same size the host shares and saves from the image cache.
	 */
	private String imgLoadUrl;

	public interface ImageDetailPreviewFragmentListener {

		void previewImgClick();
	}

	/**
	 * The fields hold all the page needs; loading waits for onActivityCreated.
	 */
	public ImageDetailFragment2(Handler handler, MultiPicSingleModel multiPicSingleModel) {
		this.handler = handler;
		this.multiPicSingleModel = multiPicSingleModel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentListener = (ImageDetailPreviewFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(galleryResource.getLayoutId("mc_gallery_image_detail_fragment12"), null);
		progressBar = (MCProgressBar) rootView.findViewById(galleryResource.getViewId("mc_gallery_progress_bar"));
		errorImg = (ImageView) rootView.findViewById(galleryResource.getViewId("mc_gallery_error_img"));
		// Ad pages get no image view, so previewImg stays null and both onActivityCreated and
		// onDestroyView do nothing for them.
		if (multiPicSingleModel.isAd()) {
			progressBar.hide();
			RelativeLayout mcAdViewBox = (RelativeLayout) rootView.findViewById(galleryResource.getViewId("mc_ad_box"));
			mcAdViewBox.setVisibility(View.VISIBLE);
			// The ads of this topic are kept under its topic id.
			MCAdExhibitionHelper.setAdViewBox(getActivity(), mcAdViewBox, MCAdPositionHelper.getDetailGoToAdPosition(),
					inflater, ImageDetailActivity2.adMap == null ? null : ImageDetailActivity2.adMap.get((int) multiPicSingleModel.getTopicId()),
					EXHIBITION_DETAIL, new MCAdHelper(getActivity()), new GalleryAdServiceImpl(getActivity()).getForumKey());
		} else {
			// A plain ImageView with no zoom; a tap goes to the host through previewImgClick.
			previewImg = new ImageView(getActivity());
			previewImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragmentListener.previewImgClick();
				}
			});
			rootView.addView(previewImg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Ad pages return here, leaving imgLoadUrl null.
		if (previewImg == null) {
			return;
		}
		// Recomputed on every view creation, so a page the pager rebuilds loads again under the
		// same url, which onDestroyView later frees.
		imgLoadUrl = ImageCache.formatUrl(multiPicSingleModel.getUrl(), "640x480");
		loadImage(TAG, imgLoadUrl, previewImg, progressBar, errorImg, handler);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (previewImg != null) {
			// The view lets go of the bitmap before it is recycled, so it never holds a recycled
			// one.
			previewImg.setImageBitmap(null);
			previewImg = null;
			// Frees the bitmap under the url this page loaded, through the same tagged loader
			// instance that loaded it.
			AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmap(imgLoadUrl);
		}
	}
}
