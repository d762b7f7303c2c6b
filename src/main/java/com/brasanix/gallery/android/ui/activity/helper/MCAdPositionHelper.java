package com.brasanix.gallery.android.ui.activity.helper;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCAdHelperConstant;
import com.brasanix.gallery.android.constant.MCConstant;

/**
 * Maps GalleryApplication.GALLERY_TYPE to ad position ids. Only types 1 to 4 are mapped, and any
 * other type returns 0.
 */
public class MCAdPositionHelper implements MCConstant, MCAdHelperConstant, GalleryTypeConstant {

    public static int getListAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case 1:
            adPosition = 2001;
            break;
        case 2:
            adPosition = 2151;
            break;
        case 3:
            adPosition = 2111;
            break;
        case 4:
            adPosition = 2091;
            break;
        default:
            break;
        }
        return adPosition;
    }

    public static int getDetailAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case 1:
            adPosition = 2011;
            break;
        // Types 1 and 2 share detail position 2011.
        case 2:
            adPosition = 2011;
            break;
        case 3:
            adPosition = 2131;
            break;
        case 4:
            adPosition = 2102;
            break;
        default:
            break;
        }
        return adPosition;
    }

    /**
     * Types 3 and 4 return -1, which is distinct from the 0 returned for unmapped types. Callers
     * can tell the two apart.
     */
    public static int getCommentListAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case 1:
            adPosition = 2031;
            break;
        case 2:
            adPosition = 2171;
            break;
        case 3:
            adPosition = -1;
            break;
        case 4:
            adPosition = -1;
            break;
        default:
            break;
        }
        return adPosition;
    }

    /**
     * As with the comment list, types 3 and 4 return -1 and unmapped types return 0.
     */
    public static int getDetailGoToAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case 1:
            adPosition = 2021;
            break;
        case 2:
            adPosition = 2161;
            break;
        case 3:
            adPosition = -1;
            break;
        case 4:
            adPosition = -1;
            break;
        default:
            break;
        }
        return adPosition;
    }

}
