/*
 * Composite image view built from three parts. An ImageView fills the box. A progress spinner and
 * a GIF badge are created only when proIsShow is true. An MCErrorImgBox overlay covers the box on
 * failure. Images come from the AsyncTaskLoaderImage instance keyed by tag, and every result is
 * applied on the given Handler. loadImageByUrl fetches one url. loadImageByUrl200_200 first shows
 * a RESOLUTION_200x200 variant and then calls loadImageByUrl400_600 for a larger one. Results are
 * shown only while isCurrentImgVisible is true, and smallPicSuccess keeps a failed large load from
 * covering a small image with the error box.
 */
package com.brasanix.gallery.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Image box with an optional loading spinner, a GIF badge and a full-size error overlay. Every url
 * it loads is recorded so recycleImgBitmap can free them all.
 */
public class MCImgBox extends RelativeLayout implements MCConstant,
        GalleryConstant, GalleryTypeConstant {

    private ImageView img;

    private RelativeLayout errorBox;
    private ImageView gifImg;
    /**
     * Null unless proIsShow was true; hidePro checks for null, but setProBackground does not.
     */
    private MCProgressBar pro;

    private Animation animation;

    private int progressDrawableId;

    private Handler handler;
    private String TAG = "MCImgBox";

    private MCResource galleryResource;

    private boolean proIsShow;

    /**
     * Set and read only through getBitmap and setBitmap; the load methods never assign it.
     */
    private Bitmap bitmap;

    /**
     * 当前的img是否可见，如果不可见，只要加载好以后设置recyle就可以了， 如果可见
     * ，需要按可见处理，并且在他不可见时，设置图片的recyle
     */
    private boolean isCurrentImgVisible = true;

    /**
     * 用于区分bitmap的修改，方便标识获取同一图片的多个bitmap对象
     */
    private String tag = null;

    private float density;

    /**
     * Becomes true once the small image is shown; after that, a failed large load leaves the error
     * box hidden.
     */
    private boolean smallPicSuccess = false;

    public MCImgBox(Context context, Handler handler,
            boolean proIsShow, String tag) {
        this(context, null, handler, proIsShow, tag);
    }

    public MCImgBox(Context context, AttributeSet attrs, Handler handler,
            boolean proIsShow, String tag) {
        super(context, attrs);
        this.handler = handler;
        this.proIsShow = proIsShow;
        this.tag = tag;
        // The cast requires an Activity context; any other context throws ClassCastException here.
        density = PhoneUtil.getDisplayDensity((Activity) getContext());
        init();
    }

    private void init() {
        galleryResource = MCResource.getInstance(getContext());
        img = new ImageView(getContext());
        LayoutParams imgLps = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(img, imgLps);

        // 将dip转为px
        float progressWidth = 24 * density;
        if (proIsShow) {
            pro = new MCProgressBar(getContext());
            // Since init runs inside the constructor, progressDrawableId is still 0 here and the
            // default drawable is always used. Use setProBackground to change it later.
            if (progressDrawableId == 0) {
                pro.setBackgroundResource(galleryResource.getDrawableId("mc_forum_loading1"));
            } else {
                pro.setBackgroundResource(progressDrawableId);
            }

            // The spinner is 24 dp square; for example, density 2 gives 48 by 48 px.
            LayoutParams proLps = new LayoutParams((int) progressWidth,
                    (int) progressWidth);
            proLps.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Added hidden, then made visible and started, so the spinner runs from construction
            // until the first result, error or setImageBackground call.
            pro.setVisibility(View.GONE);

            // 父类加入预览进度条
            addView(pro, proLps);
            // 显示预览进度条
            pro.setVisibility(View.VISIBLE);
            pro.show();

            gifImg = new ImageView(getContext());
            gifImg.setBackgroundResource(galleryResource.getDrawableId("mc_forum_gif"));
            // 加入gif 图片
            LayoutParams gifImgLps = new LayoutParams((int) (30 * density),
                    (int) (15 * density));

            // The badge is 30 by 15 dp in the bottom-right corner and stays hidden until
            // showGifImg.
            gifImgLps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            gifImgLps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            addView(gifImg, gifImgLps);
            gifImg.setVisibility(View.GONE);
        }

        // Added last, so it draws above the image and the spinner whenever it is made visible.
        errorBox = new MCErrorImgBox(getContext());
        LayoutParams errorBoxLps = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(errorBox, errorBoxLps);
        errorBox.setVisibility(View.GONE);
    }

    public int getProgressDrawableId() {
        return progressDrawableId;
    }

    public void setProgressDrawableId(int progressDrawableId) {
        this.progressDrawableId = progressDrawableId;
    }

    public void setImageBackground(Drawable drawable) {
        // Setting a drawable directly counts as a finished load, so the spinner is stopped first.
        hidePro();
        img.setImageDrawable(drawable);
    }

    /**
     * 清空img显示的图片，并回收本控件加载过的所有图片
     */
    public void recycleImgBitmap() {
        // Both the background and the image are cleared before recycling, so the view holds no
        // bitmap while the loader frees it.
        img.setBackgroundDrawable(null);
        img.setImageBitmap(null);
        AsyncTaskLoaderImage.getInstance(getContext(), tag).recycleBitmaps(urls);
    }

    /**
     * Grows by one entry per load request, including repeats of the same url, and is passed whole
     * to recycleBitmaps.
     */
    private List<String> urls = new ArrayList<String>();

    public void loadImageByUrl(String url) {

        // A null or empty url posts a change that stops the spinner and shows the error box, and
        // no load starts.
        if (url == null || url.equals("")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hidePro();
                    errorBox.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        // Recorded before the load starts, so recycleImgBitmap covers it even while the result is
        // still pending.
        urls.add(url);
        AsyncTaskLoaderImage.getInstance(getContext(), tag).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(final Bitmap image, String url) {
                        handler.post(new Runnable() {
                            public void run() {
                                hidePro();
                                // The error box is hidden first and shown again only for a null or
                                // recycled result. While the box is not visible, the spinner still
                                // stops but no image or error appears.
                                errorBox.setVisibility(View.GONE);
                                if (isCurrentImgVisible) {
                                    if (null != image
                                            && !image.isRecycled()) {
                                        img.setImageBitmap(image);
                                    } else {
                                        errorBox.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 先加载200x200的图片，然后再加载较清晰的大图
     * 
     * @param urlSource
     */
    public void loadImageByUrl200_200(final String urlSource) {
        if (urlSource == null || urlSource.equals("")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hidePro();
                    errorBox.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        // Builds the RESOLUTION_200x200 variant of the same source through ImageCache.formatUrl.
        // Both this url and the later large url are recorded in urls.
        String url_200_200 = ImageCache.formatUrl(urlSource, RESOLUTION_200x200);
        urls.add(url_200_200);
        AsyncTaskLoaderImage.getInstance(getContext(), tag).loadAsync(
                url_200_200, new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(final Bitmap image, String url) {
                        handler.post(new Runnable() {
                            public void run() {

                                hidePro();
                                errorBox.setVisibility(View.GONE);
                                // The large load starts even when the small one failed, and is
                                // skipped only while the box is not visible. For example, if the
                                // small load fails, the error box stays hidden; a later failed
                                // large load then finds smallPicSuccess false and shows it.
                                if (isCurrentImgVisible) {
                                    if (null != image
                                            && !image.isRecycled()) {
                                        // The box's own background becomes transparent only once a
                                        // small image is actually shown.
                                        setBackgroundColor(Color.TRANSPARENT);
                                        img.setImageBitmap(image);
                                        smallPicSuccess=true;
                                    } 
                                    //加载比较清晰的图片
                                    loadImageByUrl400_600(urlSource);
                                }
                            }
                        });
                    }
                });
    }

    public void loadImageByUrl400_600(final String url) {
        if (url == null || url.equals("")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hidePro();
                    errorBox.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        String largeUrl;
        // GALLERY_3 builds request 640x480 instead of RESOLUTION_400x600; whichever url is chosen
        // is the one recorded and later recycled.
        if (GalleryApplication.GALLERY_TYPE == GALLERY_3) {
            largeUrl = ImageCache.formatUrl(url, "640x480");
        } else {
            largeUrl = ImageCache.formatUrl(url, RESOLUTION_400x600);
        }
        urls.add(largeUrl);
        AsyncTaskLoaderImage.getInstance(getContext(), tag).loadAsync(largeUrl,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(final Bitmap image, String url) {
                        handler.post(new Runnable() {
                            public void run() {
                                hidePro();
                                errorBox.setVisibility(View.GONE);
                                if (isCurrentImgVisible) {
                                    if (null != image
                                            && !image.isRecycled()) {
                                        // The large image replaces the small one in the same view.
                                        img.setImageBitmap(image);
                                    } else {
                                        // If the small image is already showing, a failed large
                                        // load keeps it instead of covering it with the error box.
                                        if(!smallPicSuccess){
                                            errorBox.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }

                            }
                        });
                    }
                });
    }

    /**
     * 显示gif图片
     */
    public void showGifImg() {
        // Posted to the handler; when proIsShow was false there is no badge, and the call does
        // nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != gifImg) {
                    gifImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hidePro() {
        if (pro != null) {
            pro.hide();
        }

    }

    public void setProBackground(String drawableName) {
        // Requires proIsShow to have been true, since pro is null otherwise. Unlike
        // setProgressDrawableId, this takes effect after construction.
        pro.setBackgroundResource(galleryResource.getDrawableId(drawableName));
    }

    public void setImgOnclickListener(OnClickListener onClickListener) {

        img.setOnClickListener(onClickListener);
    }

    public void setImgOnTouchListener(View.OnTouchListener onTouchListener) {
        img.setOnTouchListener(onTouchListener);
    }

    public void setImgMatrix(Matrix matrix) {
        // The matrix affects drawing only in MATRIX scale type, so the scale type is switched
        // first.
        img.setScaleType(ImageView.ScaleType.MATRIX);
        img.setImageMatrix(matrix);
    }

    public interface BitmapLoadListener {
        public boolean getVisible();
    }

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        // Only the field is replaced; the ImageView added in init stays in the layout, while later
        // loads and listeners act on the new reference.
        this.img = img;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isCurrentImgVisible() {
        return isCurrentImgVisible;
    }

    public void setCurrentImgVisible(boolean isCurrentImgVisible) {
        // Checked when a result arrives, not when loading starts, so setting false makes pending
        // results leave the image untouched.
        this.isCurrentImgVisible = isCurrentImgVisible;
    }

}
