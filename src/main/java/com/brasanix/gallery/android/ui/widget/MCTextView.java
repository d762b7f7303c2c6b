/*
 * A TextView whose two-argument constructor, the one layout inflation uses, applies the typeface
 * shared through MCTypeFace.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MCTextView extends TextView{

    public MCTextView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MCTypeFace.getInstance(context).getTypeFace());
    }

    /**
     * Unlike the two-argument constructor, this one and the context-only one keep TextView's own
     * typeface.
     */
    public MCTextView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }
    
    public MCTextView(Context context) {
        super(context);
    }
}
