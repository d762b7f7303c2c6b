/*
 * Callbacks for a parse outcome: success with a frame index, or failure flags.
 */
package com.brasanix.gallery.android.ui.widget.gifview;

public interface GifAction
{
    public void parseOk(boolean parseStatus,int frameIndex);
    public void parseFail(boolean isParseError,boolean isOutOfMem);
}
