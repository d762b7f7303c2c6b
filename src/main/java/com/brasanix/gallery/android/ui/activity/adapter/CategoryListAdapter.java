/*
 * Shows categories as rows with a labelled button and a board image, passing button clicks to a
 * CategoryDelegate. getView inflates a new row on every call and binds the click handler, label
 * and image. Images are fetched through AsyncTaskLoaderImage at the RESOLUTION_100X100 format. The
 * loader's callback is posted to the supplied handler, which shows the bitmap and stores it in a
 * map keyed by URL, so later binds of the same category show it at once.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.adapter.holder.CategoryListHolder;
import com.brasanix.gallery.android.ui.delegate.CategoryDelegate;
import com.brasanix.gallery.android.util.MCResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends BaseAdapter implements GalleryConstant {
    
    /**
     * Passed as the tag to the loader's getInstance.
     */
    private String TAG = "CategoryGridAdapter";

    /**
     * Only non-null, non-recycled bitmaps are put here, so a hit can be drawn directly.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private LayoutInflater inflater;

    private List<CategoryModel> categoryModels;

    private MCResource galleryResource;

    private Context context;

    private CategoryDelegate categoryClickListener;

    /**
     * Every image callback is posted to this handler.
     */
    private Handler mHandler;

    public CategoryListAdapter(Context context, Handler handler, List<CategoryModel> categoryModels, 
            MCResource galleryResource, CategoryDelegate categoryClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.categoryModels = categoryModels;
        this.galleryResource = galleryResource;
        this.context = context;
        this.categoryClickListener = categoryClickListener;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return categoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategoryModel categoryModel = categoryModels.get(position);
        CategoryListHolder categoryListHolder;

        // convertView is ignored, so each call builds a fresh row and holder. The tag is set but
        // never read back in this class.
        convertView = inflater.inflate(galleryResource.getLayoutId(
                "mc_gallery_category_fragment_item"), null);
        categoryListHolder = new CategoryListHolder();
        initCategoryMenuListAdapter(convertView, categoryListHolder);
        convertView.setTag(categoryListHolder);

        initCategoryMenuSections(categoryListHolder, categoryModel, position);

        return convertView;
    }

    private void initCategoryMenuListAdapter(View convertView,
            CategoryListHolder categoryMenuHolder) {
        categoryMenuHolder
                .setButton((Button) convertView.findViewById(galleryResource.getViewId("mc_gallery_category_menu_btn")));
        categoryMenuHolder
                .setBoardImg((ImageView) convertView.findViewById(galleryResource.getViewId("mc_gallery_board_img")));
    }

    private void initCategoryMenuSections(final CategoryListHolder categoryListHolder,
            final CategoryModel categoryModel, final int position) {
        // The delegate is called without a null check, so it must be non-null before rows are
        // tapped.
        categoryListHolder.getButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                categoryClickListener.categoryClick(categoryModel, position);
            }
        });
        categoryListHolder.getButton().setText(categoryModel.getBoardName());
        // The formatted URL serves both as the cache key and as the fetch address.
        String realUrl = ImageCache.formatUrl(categoryModel.getUrl(), RESOLUTION_100X100);
        // Cleared first, so the row stays blank until a cached or loaded image arrives.
        categoryListHolder.getBoardImg().setImageBitmap(null);
        if (bitmapCache.get(realUrl) != null) {
            categoryListHolder.getBoardImg().setImageBitmap(bitmapCache.get(realUrl));
        } else {
            // A null or empty URL skips loading and leaves the image blank.
            if (realUrl != null && !realUrl.equals("")) {
                
                AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(realUrl, new AsyncTaskLoaderImage.BitmapImageCallback(){
                    @Override
                    public void onImageLoaded(final Bitmap image, final String url) {
                        // The view update and cache write run on the handler's thread, whatever
                        // thread the loader calls back on.
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (image != null && !image.isRecycled()) {
                                    // Each row is a freshly inflated view, so the holder captured
                                    // here belongs only to the row that started the load.
                                    categoryListHolder.getBoardImg().setImageBitmap(image);
                                    // The bitmap is stored after it is shown, so a later bind of
                                    // the same URL reads the map instead of loading again.
                                    bitmapCache.put(url, image);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    public List<CategoryModel> getCategoryModels() {
        return categoryModels;
    }

    /**
     * Swaps the reference only; notifyDataSetChanged is still needed.
     */
    public void setCategoryModels(List<CategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
    }

}
