/*
 * Looks up ad positions for the gallery variant held in GalleryApplication.GALLERY_TYPE. Each
 * method maps the four known types to constants from the implemented interfaces and returns 0 for
 * any other type. The comment-list and detail go-to positions are -1 for GALLERY_3 and
 * GALLERY_WEI_BO instead of a constant. The type is read on every call, so a change to
 * GALLERY_TYPE takes effect on the next lookup.
 */
package com.brasanix.gallery.android.ui.activity.helper;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCAdHelperConstant;
import com.brasanix.gallery.android.constant.MCConstant;

public class MCAdPositionHelper implements MCConstant, MCAdHelperConstant, GalleryTypeConstant {

    public static int getListAdPosition() {
        // 0 is what an unmatched gallery type returns.
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case GALLERY_1:
            adPosition = PIC_LIST_POSITION_GALLERY1;
            break;
        case GALLERY_2:
            adPosition = PIC_LIST_POSITION_GALLERY2;
            break;
        case GALLERY_3:
            adPosition = PIC_LIST_POSITION_GALLERY3;
            break;
        case GALLERY_WEI_BO:
            // The Weibo type uses the constants numbered 4.
            adPosition = PIC_LIST_POSITION_GALLERY4;
            break;
        default:
            break;
        }
        return adPosition;
    }

    public static int getDetailAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case GALLERY_1:
            adPosition = PIC_DETAIL_POSITION_GALLERY1;
            break;
        case GALLERY_2:
            adPosition = PIC_DETAIL_POSITION_GALLERY2;
            break;
        case GALLERY_3:
            adPosition = PIC_DETAIL_POSITION_GALLERY3;
            break;
        case GALLERY_WEI_BO:
            adPosition = PIC_DETAIL_POSITION_GALLERY4;
            break;
        default:
            break;
        }
        return adPosition;
    }

    public static int getCommentListAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case GALLERY_1:
            adPosition = PIC_COMMENT_POSITION_GALLERY1;
            break;
        case GALLERY_2:
            adPosition = PIC_COMMENT_POSITION_GALLERY2;
            break;
        case GALLERY_3:
            // -1 here, not the 0 an unknown type gets, so the two cases give different results.
            adPosition = -1;
            break;
        case GALLERY_WEI_BO:
            adPosition = -1;
            break;
        default:
            break;
        }
        return adPosition;
    }

    public static int getDetailGoToAdPosition() {
        int adPosition = 0;
        switch (GalleryApplication.GALLERY_TYPE) {
        case GALLERY_1:
            adPosition = PIC_DETAIL_GOTO_POSITION_GALLERY1;
            break;
        case GALLERY_2:
            adPosition = PIC_DETAIL_GOTO_POSITION_GALLERY2;
            break;
        case GALLERY_3:
            // Same split as for comment positions: only the first two gallery types have a go-to
            // constant.
            adPosition = -1;
            break;
        case GALLERY_WEI_BO:
            adPosition = -1;
            break;
        default:
            break;
        }
        return adPosition;
    }

}
