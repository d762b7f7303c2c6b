/*
 * Integer position codes for each gallery screen and slot, an ad count, and four string tags for
 * the kinds of screen. Several slots across galleries share one code, so the codes do not map back
 * to a unique gallery.
 */
package com.brasanix.gallery.android.constant;

public interface MCAdHelperConstant {
    public static final int PIC_LIST_POSITION_GALLERY1 = 2001;

    public static final int PIC_CATEGORY_LIST_POSITION = 2141;

    public static final int PIC_LIST_POSITION_GALLERY2 = 2151;

    public static final int PIC_LIST_POSITION_GALLERY3 = 2111;

    public static final int PIC_LIST_POSITION_GALLERY4 = 2091;

    public static final int PIC_COMMENT_POSITION_GALLERY1 = 2031;

    public static final int PIC_COMMENT_POSITION_GALLERY2 = 2171;
    
    /**
     * Gallery 3 and gallery 4 comment positions reuse gallery 1's code, 2031; only gallery 2 has
     * its own code (2171).
     */
    public static final int PIC_COMMENT_POSITION_GALLERY3 = 2031;

    public static final int PIC_COMMENT_POSITION_GALLERY4 = 2031;

    public static final int PIC_DETAIL_POSITION_GALLERY1 = 2011;

    /**
     * Detail positions for galleries 1 and 2 are both 2011, while galleries 3 and 4 use 2131 and
     * 2102.
     */
    public static final int PIC_DETAIL_POSITION_GALLERY2 = 2011;

    public static final int PIC_DETAIL_POSITION_GALLERY3 = 2131;

    public static final int PIC_DETAIL_POSITION_GALLERY4 = 2102;

    public static final int PIC_DETAIL_TOP_POSITION_GALLERY3 = 2121;

    public static final int PIC_DETAIL_TOP_POSITION_GALLERY4 = 2101;

    public static final int PIC_DETAIL_GOTO_POSITION_GALLERY1 = 2021;

    public static final int PIC_DETAIL_GOTO_POSITION_GALLERY2 = 2161;
    
    /**
     * Goto positions for galleries 1, 3 and 4 are all 2021; gallery 2 uses 2161.
     */
    public static final int PIC_DETAIL_GOTO_POSITION_GALLERY3 = 2021;

    public static final int PIC_DETAIL_GOTO_POSITION_GALLERY4 = 2021;

    /**
     * A plain count (3), not a position code like the constants above.
     */
    public static final int AD_NUM = 3;
    
    /**
     * Screen-kind tags, separate from the numeric position codes.
     */
    public static final String  EXHIBITION_LIST = "list";
    public static final String  EXHIBITION_DETAIL = "detail";
    public static final String  EXHIBITION_DETAIL_TOOL = "detail_tool";
    public static final String  EXHIBITION_COMMENT_LIST = "comment_list";
}
