package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The one typeface shared by MCButton, MCEditText and MCTextView. The app names no font file, so
 * it is the system's default typeface.
 */
public class MCTypeFace {

    private static MCTypeFace instance;

    private Typeface typeFace;

    private MCTypeFace() {
        typeFace = Typeface.DEFAULT;
    }

    public static synchronized MCTypeFace getInstance(Context context) {
        if (instance == null) {
            instance = new MCTypeFace();
        }
        return instance;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }
}
