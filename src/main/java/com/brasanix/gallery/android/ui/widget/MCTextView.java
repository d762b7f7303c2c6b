package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MCTextView extends TextView{

    /**
     * Inflation from XML uses this constructor, and it applies the shared MCTypeFace typeface.
     */
    public MCTextView(Context context,AttributeSet attrs) {
        super(context, attrs);
        Typeface typeFace = MCTypeFace.getInstance(context).getTypeFace();
        this.setTypeface(typeFace);
    }

    public MCTextView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }
    
    public MCTextView(Context context) {
        super(context);
    }
}
