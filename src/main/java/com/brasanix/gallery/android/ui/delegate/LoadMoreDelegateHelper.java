/*
 * Lazily created, process-wide holder for one LoadMoreDelegate. One component registers a listener
 * with setLoadMoreDelegate, and another fetches it through getInstance().getLoadMoreDelegate() to
 * pass a new gallery list to dataChange. Setting a listener again replaces the earlier one, and
 * the getter returns null until one is set.
 */
package com.brasanix.gallery.android.ui.delegate;

import com.brasanix.gallery.android.model.GalleryModel;

import java.util.ArrayList;

public class LoadMoreDelegateHelper {
    
    private LoadMoreDelegate loadMoreDelegate;
    private static LoadMoreDelegateHelper loadMoreDelegateHelper;
    
    public static LoadMoreDelegateHelper getInstance(){
        if(loadMoreDelegateHelper==null){
            loadMoreDelegateHelper = new LoadMoreDelegateHelper();
            
        }
        return loadMoreDelegateHelper;
    }
    
    public interface LoadMoreDelegate {

        public void dataChange(ArrayList<GalleryModel> galleryModels);

    }

    public LoadMoreDelegate getLoadMoreDelegate() {
        return loadMoreDelegate;
    }

    public void setLoadMoreDelegate(LoadMoreDelegate loadMoreDelegate) {
        this.loadMoreDelegate = loadMoreDelegate;
    }
}
