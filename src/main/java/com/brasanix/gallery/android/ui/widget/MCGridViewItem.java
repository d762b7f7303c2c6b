/*
 * Grid cell that inflates a layout holding a preview image, an error icon and a title, and fills
 * them from AsyncTaskLoaderImage results under tagBitmap. Load results and title changes are
 * posted to the given Handler. A shown bitmap is kept in the bitmap field so recycleImgBitmap can
 * free it. setImgBitmap lets callers supply a bitmap directly instead of loading one.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.util.MCResource;

public class MCGridViewItem extends RelativeLayout{

    private RelativeLayout rootView;
    private ImageView previewImg;
    private ImageView errorImg;
    private TextView titleText;
    /**
     * LoadingImage的Tag，用于区分多个BitmapImage对象
     */
    private String tagBitmap = null;
    /**
     * 加载的图片资源
     */
    private Bitmap bitmap = null;
    /**
     * item是否可见
     */
    private boolean isImageVisible = true;
    private String TAG = "MCGridViewItem";
    private Handler handler;

    private LayoutInflater inflater;
    
    private MCResource galleryResource;
    
    public MCGridViewItem(Context context,Handler handler, String tag) {
        // Passes null attributes, so no XML attributes apply to items built this way.
        this(context, null, tag,handler);
    }

    public MCGridViewItem(Context context, AttributeSet attrs, String tag,Handler handler) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        galleryResource = MCResource.getInstance(context);
        tagBitmap = tag;
        this.handler=handler;
        init();
    }

    private void init() {
        // Inflated with a null parent and then added as the only child, so the item itself wraps
        // the inflated layout.
        rootView = (RelativeLayout) inflater.inflate(
        galleryResource.getLayoutId("mc_gallery_widget_grid_item"), null);

        previewImg = (ImageView) rootView.findViewById(galleryResource.getViewId("mc_galelry_preview_img"));
        errorImg = (ImageView) rootView.findViewById(galleryResource.getViewId("mc_gallery_error_img"));
        titleText = (TextView) rootView.findViewById(galleryResource.getViewId("mc_gallery_title_text"));
        addView(rootView);

    }

    public void loadImgByUrl(String url) {

        // No null or empty check is made on the url here, unlike MCFallWallImg and MCImgBox.
        AsyncTaskLoaderImage.getInstance(getContext(), tagBitmap).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(final Bitmap image, String url) {
                        handler.post(new Runnable() {
                            public void run() {
                                // A null or recycled result shows the error icon and leaves the
                                // preview as it was; a usable result hides the icon before it is
                                // shown or freed.
                                if (image != null && !image.isRecycled()) {
                                    errorImg.setVisibility(View.GONE);
                                    if (isImageVisible) {
                                        previewImg.setImageBitmap(image);
                                        // Kept so recycleImgBitmap can recycle it later; only
                                        // bitmaps that were actually shown are kept.
                                        bitmap = image;
                                    } else if (!image.isRecycled()) {
                                        // The item is not visible, so the bitmap is cleared from
                                        // the view and freed at once instead of being kept.
                                        previewImg.setImageBitmap(null);
                                        image.recycle();
                                    }

                                } else {
                                    errorImg.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                });

    }

    public void setTitleText(final String titleStr) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty title hides the text view instead of showing an empty line.
                if (titleStr != null && !titleStr.equals("")) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(titleStr);
                } else {
                    titleText.setVisibility(View.GONE);
                }
            }
        });

    }

    public void setImgBitmap(Bitmap bitmapTemp) {
        if (bitmapTemp == null) {
            previewImg.setImageBitmap(null);
            // Without a bitmap, the title is set to the placeholder text; because setTitleText
            // posts, the text appears only after this method returns.
            setTitleText("loading...");
        } else {
            previewImg.setImageBitmap(bitmapTemp);
            bitmap = bitmapTemp;
        }

    }

    /**
     * Called on the UI thread. The view is cleared before the kept bitmap is recycled and then
     * forgotten, so a second call leaves it alone.
     */
    public void recycleImgBitmap() {
        previewImg.setImageBitmap(null);

        // The null check and the reset to null make a second call only clear the view.
        if (bitmap !=null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    public ImageView getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(ImageView previewImg) {
        // Only the field changes: the image view added in init stays in the layout, while later
        // loads and recycling act on the new reference.
        this.previewImg = previewImg;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        // Overload of setTitleText(String) that only replaces the field, so later String calls
        // write to the new view instead of the inflated one.
        this.titleText = titleText;
    }

}
