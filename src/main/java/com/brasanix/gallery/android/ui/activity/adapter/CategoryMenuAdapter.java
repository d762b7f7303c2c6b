/*
 * Binds categories to selectable menu rows that show a name and an image, forwarding row taps to
 * an optional CategoryDelegate. getView reuses recycled rows through a CategoryMenuHolder tag,
 * copies each model's selected flag onto the row box, and fills the image from a bitmap map or an
 * async load. The load's callback is posted to the supplied handler. It checks the image view's
 * tag before showing the bitmap and caches the bitmap under the model's unformatted URL.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.gallery.android.constant.GalleryConstant;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.adapter.holder.CategoryMenuHolder;
import com.brasanix.gallery.android.ui.delegate.CategoryDelegate;
import com.brasanix.gallery.android.util.MCResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMenuAdapter extends BaseAdapter implements GalleryConstant {
    
    private String TAG = "CategoryMenuAdapter";

    /**
     * Keyed by the unformatted model URL, while loads request the formatted one. The lookup and
     * the write both use getUrl, so they match.
     */
    private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();

    private LayoutInflater inflater;

    private List<CategoryModel> categoryModels;

    private MCResource galleryResource;
    
    private Context context;
    
    private CategoryDelegate categoryDelegate;

    private Handler mHandler;
    
    /**
     * The delegate may be null, in which case taps do nothing.
     */
    public CategoryMenuAdapter(Context context, Handler handler, List<CategoryModel> categoryModels, 
            MCResource galleryResource, CategoryDelegate categoryClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.categoryModels = categoryModels;
        this.galleryResource = galleryResource;
        this.context = context;
        this.categoryDelegate = categoryClickListener;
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
        // The position doubles as the id, so position 2 gives id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryModel categoryModel = categoryModels.get(position);
        CategoryMenuHolder categoryMenuHolder;
        // On first use a row is inflated and keeps a holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(galleryResource.getLayoutId(
                    "mc_gallery_category_menu_item"), null);
            categoryMenuHolder = new CategoryMenuHolder();
            initCategoryMenuListAdapter(convertView, categoryMenuHolder);
            convertView.setTag(categoryMenuHolder);
        } else {
            // A recycled row reuses the holder in its tag. A tag of another type makes the cast
            // throw, and a new row is inflated instead.
            try {
                categoryMenuHolder = (CategoryMenuHolder) convertView.getTag();
                initCategoryMenuListAdapter(convertView, categoryMenuHolder);
            } catch (ClassCastException e) {
                convertView = inflater.inflate(galleryResource.getLayoutId(
                        "mc_gallery_category_menu_item"), null);
                categoryMenuHolder = new CategoryMenuHolder();
                initCategoryMenuListAdapter(convertView, categoryMenuHolder);
                convertView.setTag(categoryMenuHolder);
            }
        }

        initCategoryMenuSections(categoryMenuHolder, categoryModel, position);

        return convertView;
    }

    private void initCategoryMenuListAdapter(View convertView,
            CategoryMenuHolder categoryMenuHolder) {
        categoryMenuHolder
                .setImg((ImageView) convertView.findViewById(galleryResource.getViewId("mc_gallery_category_img")));
        categoryMenuHolder
                .setText((TextView) convertView.findViewById(galleryResource.getViewId("mc_gallery_category_text")));
        categoryMenuHolder
                .setBox((RelativeLayout) convertView.findViewById(galleryResource.getViewId("mc_gallery_category_layout")));
    }

    private void initCategoryMenuSections(final CategoryMenuHolder categoryMenuHolder,
            final CategoryModel categoryModel, final int position) {
        // Both branches set the flag, so a recycled row never keeps the previous model's
        // selection.
        if (categoryModel.isSelected()) {
            categoryMenuHolder.getBox().setSelected(true);
        } else {
            categoryMenuHolder.getBox().setSelected(false);
        }
        // Each bind sets a new listener that captures this bind's model and position, replacing
        // the one left from the row's previous category.
        categoryMenuHolder.getBox().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null delegate the tap is ignored.
                if (categoryDelegate != null) {
                    categoryDelegate.categoryClick(categoryModel, position);
                }
            }
        });

        categoryMenuHolder.getText().setText(categoryModel.getBoardName());

        // Cleared first so a recycled row does not show the previous category's image while
        // loading. The tag names the category the row now shows, for a load that ends late.
        categoryMenuHolder.getImg().setImageBitmap(null);
        categoryMenuHolder.getImg().setTag(categoryModel);
        // A hit shows the cached bitmap at once. A miss starts a new load, and binding the same
        // uncached category again before that load ends starts another one.
        if (bitmapMap.get(categoryModel.getUrl()) != null) {
            categoryMenuHolder.getImg().setImageBitmap(bitmapMap.get(categoryModel.getUrl()));
        } else {
            loadImgByUrl(categoryMenuHolder, categoryModel);
        }
    }

    private void loadImgByUrl(final CategoryMenuHolder categoryMenuHolder,
            final CategoryModel mModel) {
        // The fetch uses the URL formatted for RESOLUTION_200x200, while the cache below stores
        // under the raw model URL.
        String url = ImageCache.formatUrl(mModel.getUrl(), RESOLUTION_200x200);
        AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback(){
            
            @Override
            public void onImageLoaded(final Bitmap image, final String url) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // Null or recycled bitmaps are neither shown nor cached, since drawing a
                        // recycled bitmap throws. A row now bound to another category keeps its
                        // image.
                        if (image != null && !image.isRecycled()) {
                            // Compares by reference with the model stored in the tag at bind time,
                            // so an equal but separate model object would not match.
                            if (categoryMenuHolder.getImg().getTag() == mModel) {
                                categoryMenuHolder.getImg().setImageBitmap(image);
                            }
                            // The bitmap is cached even when the row has moved on, so the next
                            // bind of this category hits the map.
                            bitmapMap.put(mModel.getUrl(), image);
                        }
                    }
                });    
            }
        });
    }

    public List<CategoryModel> getCategoryModels() {
        return categoryModels;
    }

    /**
     * Swaps the reference only. bitmapMap keeps its entries for URLs from the old list.
     */
    public void setCategoryModels(List<CategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
    }

}
