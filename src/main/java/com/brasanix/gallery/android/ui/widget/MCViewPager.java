/*
 * A ViewPager whose swiping can be switched off at runtime through setScroll. Both touch entry
 * points check the flag before deferring to ViewPager, and any exception from the parent's
 * handling is caught and the preset result returned.
 */
package com.brasanix.gallery.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MCViewPager extends ViewPager
{
    /**
     * Starts true, so a new pager swipes like a plain ViewPager.
     */
    private boolean isScroll = true;

    public MCViewPager(Context context)
    {
        super(context);
    }

    public MCViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean isScroll()
    {
        return this.isScroll;
    }

    public void setScroll(boolean isScroll)
    {
        this.isScroll = isScroll;
    }

    // When scrolling is disabled the event is consumed without paging
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean handled = true;
        try
        {
            if (isScroll())
                handled = super.onTouchEvent(ev);
            return handled;
        }
        catch (Exception e)
        {
        }
        return handled;
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Starting false means a disabled pager never takes gestures away from its child pages.
        boolean intercepted = false;
        try
        {
            if (isScroll())
                intercepted = super.onInterceptTouchEvent(event);
            return intercepted;
        }
        catch (Exception e)
        {
        }
        return intercepted;
    }
}
