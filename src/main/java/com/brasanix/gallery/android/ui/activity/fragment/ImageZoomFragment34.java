/*
 * Shows one gallery image in a pager page and picks the widget by the model's URL. A URL ending in
 * ".gif" gets a centered GifView fed from GifCache, and any other URL gets a full-screen zoomable
 * MCPointImageView loaded asynchronously. Both paths start from the "640x480" form of the URL
 * built in onActivityCreated, and both end by hiding the progress bar and showing or hiding the
 * error image. The gallery model must be set before onCreateView, since the widget is chosen
 * there, and the Handler must be set before a bitmap load completes. Only one of gifView and
 * previewImg is created, so teardown checks each for null.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.widget.MCPointImageView;
import com.brasanix.gallery.android.ui.widget.MCProgressBar;
import com.brasanix.gallery.android.ui.widget.MCViewPager;
import com.brasanix.gallery.android.ui.widget.gifview.GifCache;
import com.brasanix.gallery.android.ui.widget.gifview.GifView;

import java.io.InputStream;

public class ImageZoomFragment34 extends BaseFragment implements GalleryConstant,MCPointImageView.MCPointImageViewListener {

    /**
     * Host activity; it supplies the pager and finishes itself when the image or the GIF is tapped
     * once.
     */
    private ImageZoomFragmentListener34 imageZoomFragmentListener;

    private MCPointImageView previewImg;

    private RelativeLayout rootView;

    private MCProgressBar progressBar;
    
    private ImageView errorImg;
    
    private GalleryModel galleryModel;

    private Handler handler;
    /**
     * Created only for GIF URLs and null otherwise, just as previewImg stays null for GIFs.
     */
    private GifView gifView;

    private String TAG = "ImageZoomFragment34";

    public interface ImageZoomFragmentListener34 {

        MCViewPager getViewPager();
        
        void finishActivity();
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement ImageZoomFragmentListener34.
        imageZoomFragmentListener = (ImageZoomFragmentListener34) activity;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(galleryResource.getLayoutId("mc_gallery_image_zoom_fragment34"), null);
        // This URL test must match the one in onActivityCreated, or a loader would write into a
        // view that was never created.
        if(isGifUrl(galleryModel.getUrl())){
            // The GIF keeps its own size and sits centered, unlike the zoom view, which fills the
            // parent.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            gifView = new GifView(getActivity());
            rootView.addView(gifView, lp);
        }else{
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewImg = new MCPointImageView(getActivity());
            previewImg.setViewPager(imageZoomFragmentListener.getViewPager());
            previewImg.setOnViewListener(this);
            rootView.addView(previewImg, lp);
        }
        progressBar = (MCProgressBar) rootView.findViewById(galleryResource.getViewId("mc_gallery_progress_bar"));
        errorImg = (ImageView) rootView.findViewById(galleryResource.getViewId("mc_gallery_error_img"));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.show();
        // recycleBitmap builds the same URL.
        String imgUrl = ImageCache.formatUrl(galleryModel.getUrl(), "640x480");
        // Tests the raw model URL, not imgUrl, which is the same value onCreateView used to pick
        // the widget.
        if(isGifUrl(galleryModel.getUrl())){
            loadGifViewByUrl(imgUrl);
        }else{
            loadImageViewByUrl(imgUrl);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the non-GIF path holds a loader bitmap to recycle; the GIF view is released through
        // free.
        if(previewImg != null){
            recycleBitmap();
        }
        if(gifView != null){
            gifView.free();
        }
    }
    
    /**
     * Public, but it relies on previewImg, progressBar, errorImg and handler all being set, so it
     * works only for a non-GIF fragment after onCreateView.
     */
    public void loadImageViewByUrl(String imgUrl){
        AsyncTaskLoaderImage.getInstance(getActivity(), TAG).loadAsync(imgUrl,
                new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap image, String imageUrl) {
                        handler.post(new Runnable() {
                            public void run() {
                                progressBar.hide();
                                // The error image is hidden first and shown again only for a null
                                // or recycled bitmap; a good bitmap is not attached once the
                                // fragment is no longer visible.
                                errorImg.setVisibility(View.GONE);
                                if (image != null && !image.isRecycled()) {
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

    private void loadGifViewByUrl(String gifUrl){
        // GifCache is given the callback and started with execute; the callback receives the GIF
        // data as a stream, or null when the data could not be obtained.
        GifCache gifCache = new GifCache(getActivity(), gifUrl, new GifCache.GifCallback() {
            
            @Override
            public void onGifLoaded(InputStream is, String url) {
                // On a null stream the progress bar stops and the error image shows.
                if(is != null){
                    progressBar.hide();
                    
                    // A single tap on the GIF closes the host activity, as a single click does on
                    // the zoom view; the decode result arrives in done.
                    gifView.setGifViewListener(new GifView.GifViewListener() {
                        @Override
                        public void onSingleTap(MotionEvent event) {
                            onFinishDo();
                            
                        }
                        
                        @Override
                        public void done(final boolean failed) {
                            // The error image is updated through mHandler, inherited from
                            // BaseFragment, not through the handler field that the bitmap path
                            // uses.
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if(failed){
                                        errorImg.setVisibility(View.VISIBLE);
                                    }else{
                                        errorImg.setVisibility(View.GONE);
                                    }
                                    
                                }
                            });
                        }
                    });
                    
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
                    gifView.setGifImage(is);
                } else {
                    progressBar.hide();
                    errorImg.setVisibility(View.VISIBLE);
                }
                
            }
        });
        gifCache.execute();
    }
    
    /**
     * Case-sensitive suffix test on the whole string: "a/b.gif" gives true, while "a/b.GIF",
     * "a/b.gif?x=1", "" and null give false.
     */
    public static boolean isGifUrl(String url){
        return url != null && !url.equals("") ? url.endsWith(".gif") : false;
    }
    
    private void recycleBitmap() {
        previewImg.setImageBitmap(null);
        // This is the same URL that onActivityCreated built, so the loader recycles the bitmap it
        // loaded for this fragment.
        String imgUrl = ImageCache.formatUrl(galleryModel.getUrl(), "640x480");
        AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmap(imgUrl);
    }

    private void onFinishDo(){
        // Goes through the host activity rather than finishing it here, so the host decides how to
        // close.
        imageZoomFragmentListener.finishActivity();
    }
    
    public GalleryModel getGalleryModel() {
        return galleryModel;
    }

    public void setGalleryModel(GalleryModel galleryModel) {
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
        onFinishDo();
    }
}
