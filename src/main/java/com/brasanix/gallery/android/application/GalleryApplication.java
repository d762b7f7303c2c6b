package com.brasanix.gallery.android.application;

import android.app.Application;

import com.brasanix.gallery.android.model.CategoryModel;

import java.util.ArrayList;

/**
 * The application class. It holds the process-wide gallery type, the upload switch and the board
 * (category) list that the splash screen loads.
 */
public class GalleryApplication extends Application {

    /**
     * The type read from config/config.json by SplashScreenActivity; -1 when the file gives none.
     */
    public static int GALLERY_TYPE;

    /**
     * Uploading pictures is one of the app's jobs, so it is on.
     */
    public static boolean uploadAble = true;

    /**
     * Null until the splash screen has a board list.
     */
    private static ArrayList<CategoryModel> categoryList;

    public static ArrayList<CategoryModel> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CategoryModel> categoryList) {
        GalleryApplication.categoryList = categoryList;
    }
}
