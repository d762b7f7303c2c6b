/*
 * Resolution strings written as width "x" height, plus the word "original", and a default page
 * size.
 */
package com.brasanix.gallery.android.constant;

public interface GalleryConstant {
    public static final String RESOLUTION_50X50 = "50x50";
    public static final String RESOLUTION_60X60 = "60x60";
    public static final String RESOLUTION_100X100 = "100x100";
    public static final String RESOLUTION_200x200 = "200x200";
    public static final String RESOLUTION_240X320 = "240x320";
    public static final String RESOLUTION_320X480 = "320x480";
    public static final String RESOLUTION_400x600 = "400x600";
    public static final String RESOLUTION_480x800 = "480x800";
    public static final String RESOLUTION_640x960 = "640x960";
    
    public static final String RESOLUTION_ORIGINAL = "original";

    /**
     * Same value (30) as MCConstant.DEFAULT_PAGE_SIZE; changing one does not change the other.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;
}
