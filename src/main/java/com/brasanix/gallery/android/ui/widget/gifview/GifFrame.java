/*
 * One frame's bitmap and delay; nextFrame links frames into a singly linked chain.
 */
package com.brasanix.gallery.android.ui.widget.gifview;

import android.graphics.Bitmap;

public class GifFrame
{
    public GifFrame nextFrame = null;
    public int delay;
    public Bitmap image;

    public GifFrame(Bitmap image, int delay)
    {
        this.image = image;
        this.delay = delay;
    }
}
