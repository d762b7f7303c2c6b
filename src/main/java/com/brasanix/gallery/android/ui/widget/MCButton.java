/*
 * Button that takes the shared MCTypeFace typeface only when built through the two-argument
 * constructor used for XML inflation. The other two constructors keep the default typeface.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MCButton extends Button{
    
    public MCButton(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MCTypeFace.getInstance(context).getTypeFace());
    }

    public MCButton(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }
    
    public MCButton(Context context) {
        super(context);
    }
}
