/*
 * Key names for the gallery preferences file.
 */
package com.brasanix.gallery.android.db.constant;

public interface SharedPreferencesDBConstant {
    /**
     * File name passed to getSharedPreferences in private mode.
     */
    public static final String PREFS_FILE = "mc_gallery.prefs";

    /**
     * MC_FORUM_KEY, MC_FORUM_ID and MC_AD_CHANNEL are also looked up as application meta-data
     * names, so each must match its manifest entry.
     */
    public static final String MC_FORUM_KEY = "mc_forum_key";
    public static final String MC_FORUM_ID = "mc_forum_id";
    public static final String USER_ID = "userId";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String ACCESS_SECRET = "accessSecret";
    public static final String USER_NICKNAME = "nickname";
    public static final String REPLY_NOTIFICATION_FLAG = "isNotifyReply";
    public static final String BOARD_LIST = "board_list";
    public static final String GALLERY_TYPE = "type";
    public static final String CONFIG_PATH = "config/config.json";
    public static final String MC_AD_CHANNEL = "mc_ad_channel";
}
