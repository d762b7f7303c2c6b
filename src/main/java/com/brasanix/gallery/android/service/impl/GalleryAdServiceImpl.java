/*
 * Returns the forum key held by the forum SharedPreferencesDB singleton, looked up on every call
 * through the context given to the constructor.
 */
package com.brasanix.gallery.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.gallery.android.service.GalleryAdService;

public class GalleryAdServiceImpl implements GalleryAdService {
    private Context context;
    
    public GalleryAdServiceImpl(Context context) {
        this.context = context;
    }
    
    public String getForumKey() {
        return SharedPreferencesDB.getInstance(context).getForumKey();
    }

}
