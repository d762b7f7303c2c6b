/*
 * Binds a list of categories to rows that each show the category's board name. getView reuses a
 * recycled row when its tag holds a CategoryHolder, inflates a fresh row otherwise, and then
 * writes the name through the holder. The adapter holds the list by reference, and
 * setCategoryModels swaps it without notifying the list view.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.adapter.holder.CategoryHolder;
import com.brasanix.gallery.android.util.MCResource;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    
    private List<CategoryModel> categoryModels;
    
    private MCResource galleryResource;
    
    public CategoryAdapter(Context context, List<CategoryModel> categoryModels, MCResource galleryResource) {
        this.inflater = LayoutInflater.from(context);
        this.categoryModels = categoryModels;
        this.galleryResource = galleryResource;
    }

    /**
     * The list must be non-null before the adapter is attached, since size() is called on it
     * directly.
     */
    @Override
    public int getCount() {
        return categoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryModels.get(position);
    }

    /**
     * Ids are positions, so the row at position 3 has id 3, and ids change when the list is
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CategoryModel categoryModel = categoryModels.get(position);
        CategoryHolder categoryHolder;
        // A fresh row gets a new holder, stored as the view's tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(galleryResource.getLayoutId(
                    "mc_gallery_upload_picture_activity_item"), null);
            categoryHolder = new CategoryHolder();
            initCategoryListAdapter(convertView, categoryHolder);
            convertView.setTag(categoryHolder);
        } else {
            // A recycled view whose tag is some other type throws ClassCastException on the cast.
            // The catch then builds a new row and holder in its place.
            try {
                categoryHolder = (CategoryHolder) convertView.getTag();
                // The text view is looked up again even on reuse, so the holder always points at
                // this row's view.
                initCategoryListAdapter(convertView, categoryHolder);
            } catch (ClassCastException e) {
                convertView = inflater.inflate(galleryResource.getLayoutId(
                        "mc_gallery_upload_picture_activity_item"), null);
                categoryHolder = new CategoryHolder();
                initCategoryListAdapter(convertView, categoryHolder);
                convertView.setTag(categoryHolder);
            }
        }

        initCategoryMenuSections(categoryHolder, categoryModel, position);

        return convertView;
    }
    
    private void initCategoryListAdapter(View convertView, CategoryHolder categoryHolder) {
        categoryHolder.setCategoryText((TextView) convertView.findViewById(galleryResource.getViewId("mc_gallery_category_item_text")));
    }
    
    private void initCategoryMenuSections(CategoryHolder categoryHolder, CategoryModel mModel,
            int i) {
        TextView categoryItemText = categoryHolder.getCategoryText();
        // Only the board name is shown; the position argument is not used.
        categoryItemText.setText(mModel.getBoardName());

    }

    public List<CategoryModel> getCategoryModels() {
        return categoryModels;
    }

    /**
     * Replaces the reference only. Callers must call notifyDataSetChanged for the list to redraw.
     */
    public void setCategoryModels(List<CategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
    }
    
}
