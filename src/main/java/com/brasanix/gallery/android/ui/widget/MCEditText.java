/*
 * EditText that takes the shared MCTypeFace typeface only when built through the two-argument
 * constructor used for XML inflation. The other two constructors keep the default typeface.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MCEditText extends EditText{

    public MCEditText(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MCTypeFace.getInstance(context).getTypeFace());
    }

    public MCEditText(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }
    
    public MCEditText(Context context) {
        super(context);
    }
}
