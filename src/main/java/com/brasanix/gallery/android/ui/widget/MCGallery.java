package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The thumbnail strip of the type 2 detail screen.
 */
public class MCGallery extends Gallery {

    public MCGallery(Context context) {
        super(context);
    }

    public MCGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
