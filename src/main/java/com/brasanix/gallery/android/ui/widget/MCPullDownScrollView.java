package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * MCPullDownView around the waterfall's MCScrollView. The wall tells it through setCanPullDown
 * whether the scroll view is at its top.
 */
public class MCPullDownScrollView extends MCPullDownView {

    private boolean canPullDown = true;

    public MCPullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    @Override
    protected boolean isContentAtTop() {
        return canPullDown;
    }
}
