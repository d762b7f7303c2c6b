/*
 * Shows one gallery image full screen in a pager page, with zoom. onCreateView builds the zoomable
 * view and finds the progress bar and error image in the inflated layout. onActivityCreated starts
 * an asynchronous load of the image's "640x480" URL, and the loader's callback is posted through
 * the injected Handler, which hides the progress bar and then shows either the bitmap or the error
 * image. onDestroyView detaches the bitmap and asks the loader to recycle it. The gallery model
 * and Handler must be set through their setters before onActivityCreated, and the host activity
 * must implement ImageZoomFragmentListener2.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.ui.widget.MCViewPager;

public class ImageZoomFragment2 extends BaseFragment implements GalleryConstant,MCPointImageView.MCPointImageViewListener {

    /**
     * Host activity, cast in onAttach; it supplies the pager that the zoom view is given.
     */
    private ImageZoomFragmentListener2 imageZoomFragmentListener;

    private MCPointImageView previewImg;

    private RelativeLayout rootView;

    private MCProgressBar progressBar;
    
    private ImageView errorImg;
    
    private MultiPicSingleModel galleryModel;

    /**
     * Set from outside; loader callbacks are posted through it, so the bitmap, progress bar and
     * error image are changed on this Handler's thread.
     */
    private Handler handler;

    private String TAG = "ImageZoomFragment";

    public interface ImageZoomFragmentListener2 {

        MCViewPager getViewPager();
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // ImageZoomFragmentListener2.
        imageZoomFragmentListener = (ImageZoomFragmentListener2) activity;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display size is read once here, before any view exists, into fields declared by
        // BaseFragment.
        this.screenWidth = PhoneUtil.getDisplayWidth(getActivity());
        this.screenHeight = PhoneUtil.getDisplayHeight(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework adds the returned view to the container
        // itself.
        rootView = (RelativeLayout) inflater.inflate(galleryResource.getLayoutId("mc_gallery_image_zoom_fragment34"), null);
        // The zoom view is created in code rather than in the layout and is given the host's
        // pager; its single clicks come back to onSingleClick.
        previewImg = new MCPointImageView(getActivity());
        previewImg.setViewPager(imageZoomFragmentListener.getViewPager());
        previewImg.setOnViewListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(previewImg, lp);
        progressBar = (MCProgressBar) rootView.findViewById(galleryResource.getViewId("mc_gallery_progress_bar"));
        errorImg = (ImageView) rootView.findViewById(galleryResource.getViewId("mc_gallery_error_img"));
        return rootView;
    }
    
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.show();
        // This must be the same "640x480" URL that recycleBitmap builds, so the recycle call
        // targets the entry loaded here.
        String realUrl = ImageCache.formatUrl(galleryModel.getUrl(), "640x480");
        AsyncTaskLoaderImage.getInstance(getActivity(), TAG).loadAsync(realUrl,
                new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap image, String imageUrl) {
                        handler.post(new Runnable() {
                            public void run() {
                                progressBar.hide();
                                // A null or already recycled bitmap counts as a failure and shows
                                // the error image.
                                if (image != null && !image.isRecycled()) {
                                    errorImg.setVisibility(View.GONE);
                                     // If the fragment is no longer visible when the load
                                     // finishes, the bitmap is not attached, but the error image
                                     // is still hidden.
                                     if (isVisible()) {
                                    previewImg.setImageBitmap(image);
                                    }
                                } else {
                                    errorImg.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                });

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmap();
    }
    
    private void recycleBitmap() {
        // The view lets go of the bitmap before the loader recycles it, so it is not left holding
        // a recycled bitmap.
        previewImg.setImageBitmap(null);
        String realUrl = ImageCache.formatUrl(galleryModel.getUrl(), "640x480");
        AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmap(realUrl);
    }

    public MultiPicSingleModel getGalleryModel() {
        return galleryModel;
    }

    public void setGalleryModel(MultiPicSingleModel galleryModel) {
        this.galleryModel = galleryModel;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public MCPointImageView getImageView() {
        return previewImg;
    }
    
    @Override
    public void onSingleClick(View v) {
        // A single tap closes the whole host activity; 0 means no enter animation, and fade_out
        // plays as this activity leaves.
        getActivity().finish();
        getActivity().overridePendingTransition(0, galleryResource.getAnimId("fade_out"));
    }
}
