package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MCButton extends Button{
    
    /**
     * Inflation from XML uses this constructor, and it applies the shared MCTypeFace typeface.
     */
    public MCButton(Context context,AttributeSet attrs) {
        super(context, attrs);
        Typeface typeFace = MCTypeFace.getInstance(context).getTypeFace();
        this.setTypeface(typeFace);
    }

    public MCButton(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }
    
    public MCButton(Context context) {
        super(context);
    }
}
