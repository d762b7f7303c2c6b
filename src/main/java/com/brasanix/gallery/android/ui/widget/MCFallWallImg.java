/*
 * Image view for a wall layout that fetches its picture asynchronously through the
 * AsyncTaskLoaderImage instance keyed by tag, then applies the result on the given Handler's
 * thread. A loaded bitmap is shown while isCurrentImgVisible is true; otherwise the view is
 * cleared and the bitmap is recycled at once. recycleImgBitmap releases a load for the same url
 * through that same loader instance.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.util.MCResource;

public class MCFallWallImg extends ImageView {

    private String TAG = "MCFallWallImg";

    private Handler handler;
    /**
     * 当前的img是否可见，如果不可见，只要加载好以后设置recyle就可以了，
     * 如果可见 ，需要按可见处理，并且在他不可见时，设置图片的recyle
     */
    private boolean isCurrentImgVisible = true;
    /**
     * 用于区分bitmap的修改，方便标识获取同一图片的多个bitmap对象
     */
    private String tag = null;
    /**
     *  系统国际化共用组件
     */
    private MCResource galleryResource;

    public MCFallWallImg(Context context,Handler handler,String tag) {
        super(context, null);
        this.handler = handler;
        this.tag = tag;
        galleryResource = MCResource.getInstance(context);
        init();
    }

    private void init(){
    	// The background drawable shows until a bitmap arrives, and CENTER_CROP fills the view
    	// while keeping the image's proportions.
    	this.setBackgroundResource(galleryResource.getDrawableId("mc_forum_list9_li_bg"));
    	this.setScaleType(ScaleType.CENTER_CROP);
    }
    
    public void loadImageByUrl(String url) {
        // Null or empty urls are ignored, leaving the background in place with no load started.
        if (url == null || url.equals("")) {
            return;
        }
        AsyncTaskLoaderImage.getInstance(getContext(), tag).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(final Bitmap image, String url) {
                        // View changes run in a runnable on the handler, not inside the loader
                        // callback itself.
                        handler.post(new Runnable() {
                            public void run() {
                                if (isCurrentImgVisible) {
                                    // A null result, or a bitmap recycled before this runnable
                                    // runs, leaves the view unchanged.
                                    if (image!=null && !image.isRecycled()){
                                        setImageBitmap(image);
                                    }                                    
                                } else if (image!=null && !image.isRecycled()) {
                                    setImageBitmap(null);
                                    image.recycle();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Called on the UI thread. The view is cleared before the loader under the same tag recycles
     * the bitmap for url.
     */
    public void recycleImgBitmap(String url) {
        setImageBitmap(null);
        AsyncTaskLoaderImage.getInstance(getContext(), tag).recycleBitmap(url);
    }

}
