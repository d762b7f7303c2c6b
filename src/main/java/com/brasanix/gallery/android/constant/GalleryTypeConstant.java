/*
 * Two groups of integer codes whose values overlap (HOT and GALLERY_1 are both 1), so a bare value
 * does not show its group.
 */
package com.brasanix.gallery.android.constant;

public interface GalleryTypeConstant {
    public static final int HOT = 1;
    public static final int NEW = 2;
    public static final int GALLERY_1 = 1;
    public static final int GALLERY_2 = 2;
    public static final int GALLERY_3 = 3;
    public static final int GALLERY_WEI_BO = 4;
}
