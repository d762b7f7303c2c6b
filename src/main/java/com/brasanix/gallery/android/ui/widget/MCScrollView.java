/*
 * Passes each change of scroll offset to one optional listener, after ScrollView has handled the
 * change, with the new and old positions.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to its ScrollViewListener.
 */
public class MCScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public MCScrollView(Context context) {
        super(context);
    }

    public MCScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the calls.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call runs first, so the view's own state is up to date when the listener is
        // called.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        public void onScrollChanged(MCScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
