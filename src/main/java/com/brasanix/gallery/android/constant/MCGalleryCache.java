/*
 * A process-wide single instance holds a map of gallery model lists keyed by integer, plus one
 * listener each of three callback types. One screen can register a listener or store lists, and
 * another can fetch them through getInstance. Each setter overwrites the previous value.
 */
package com.brasanix.gallery.android.constant;

import com.brasanix.gallery.android.model.GalleryModel;

import java.util.HashMap;
import java.util.List;

public class MCGalleryCache {
    /**
     * Created on the first getInstance call and reused after that; no lock guards the creation.
     */
    private static MCGalleryCache galleryCache = null;

    /**
     * Starts as an empty map, but setGalleryModelsMap can replace it, even with null.
     */
    private HashMap<Integer, List<GalleryModel>> galleryModelsMap = new HashMap<Integer, List<GalleryModel>>();
    private ImageZoomPageChangeListener imageZoomListener;
    private MultiPicFragmentListener multiPicFragmentListener;
    private CategoryActivityListener categoryActivityListener;

    public static MCGalleryCache getInstance() {
        if (galleryCache == null) {
            galleryCache = new MCGalleryCache();
        }
        return galleryCache;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes the shared state.
     */
    public HashMap<Integer, List<GalleryModel>> getGalleryModelsMap() {
        return galleryModelsMap;
    }

    public void setGalleryModelsMap(HashMap<Integer, List<GalleryModel>> galleryModelsMap) {
        this.galleryModelsMap = galleryModelsMap;
    }
    
    public interface ImageZoomPageChangeListener {
        public void imageZoomPageChange(int position);
    }

    /**
     * Null until setImageZoomListener is called; a caller must check before invoking it.
     */
    public ImageZoomPageChangeListener getImageZoomListener() {
        return imageZoomListener;
    }

    public void setImageZoomListener(ImageZoomPageChangeListener imageZoomListener) {
        this.imageZoomListener = imageZoomListener;
    }
    
    public interface MultiPicFragmentListener {
        /**
         * The boolean result is whatever the registered implementation returns.
         */
        public boolean getMoreMultiPic();
    }
    
    public MultiPicFragmentListener getMultiPicFragmentListener() {
        return multiPicFragmentListener;
    }

    public void setMultiPicFragmentListener(MultiPicFragmentListener multiPicFragmentListener) {
        this.multiPicFragmentListener = multiPicFragmentListener;
    }
    
    public interface CategoryActivityListener {
      public void homePageFirstBtnClick();
    }

    /**
     * Null until set, and only one listener is kept at a time.
     */
    public CategoryActivityListener getCategoryActivityListener() {
        return categoryActivityListener;
    }

    public void setCategoryActivityListener(CategoryActivityListener categoryActivityListener) {
        this.categoryActivityListener = categoryActivityListener;
    }
}
