/*
 * Callback for a tap on a category, with its model and list position.
 */
package com.brasanix.gallery.android.ui.delegate;

import com.brasanix.gallery.android.model.CategoryModel;

public interface CategoryDelegate {

    public void categoryClick(CategoryModel categoryModel,int categoryPosition);
    
}
