/*
 * Keeps login data, nickname, per-user reply-notification flags, list update times, board-list
 * JSON and gallery type in the private preferences file PREFS_FILE, behind one shared instance.
 * Forum key and forum id are read from preferences first. When they are unset, they come from the
 * application's manifest meta-data and are written back, so later calls skip the package lookup.
 * getChannel reads meta-data on every call. Every write uses commit, so it completes before the
 * method returns.
 */
package com.brasanix.gallery.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.gallery.android.db.constant.SharedPreferencesDBConstant;

public class SharedPreferencesDBofGallery implements SharedPreferencesDBConstant {
    private SharedPreferences prefs = null;
    private static SharedPreferencesDBofGallery sharedPreferencesDB = null;
    private Context context;

    protected SharedPreferencesDBofGallery(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is kept; later calls return that same instance and ignore
     * their argument.
     */
    public static SharedPreferencesDBofGallery getInstance(Context context) {
        if (sharedPreferencesDB == null) {
            sharedPreferencesDB = new SharedPreferencesDBofGallery(context);
        }
        return sharedPreferencesDB;
    }

    public String getForumKey() {
        String forumKey = prefs.getString(MC_FORUM_KEY, null);
        // A null or empty stored key triggers the meta-data lookup. If the manifest has no such
        // entry, null is written and the lookup repeats on the next call.
        if (forumKey == null || StringUtil.isEmpty(forumKey)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                forumKey = appInfo.metaData.getString(MC_FORUM_KEY);
                prefs.edit().putString(MC_FORUM_KEY, forumKey).commit();
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package name returns null and stores nothing.
                return null;
            }
        }
        return forumKey;
    }

    /**
     * 获取用户id
     *
     * @return 用户id，未保存时为0
     */
    public long getUserId() {
        return prefs.getLong(USER_ID, 0);
    }

    public String getAccessToken() {
        return prefs.getString(ACCESS_TOKEN, null);
    }

    public String getAccessSecret() {
        return prefs.getString(ACCESS_SECRET, null);
    }

    public String getNickName() {
        return prefs.getString(USER_NICKNAME, "");
    }

    public int getForumId() {
        int forumId = prefs.getInt(MC_FORUM_ID, 0);
        // Zero counts as unset, and Bundle.getInt also yields 0 for a missing entry, so without
        // the meta-data every call repeats the lookup and returns 0.
        if (forumId == 0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                forumId = appInfo.metaData.getInt(MC_FORUM_ID);
                prefs.edit().putInt(MC_FORUM_ID, forumId).commit();
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
        return forumId;
    }

    /**
     * 更新用户信息(userId,accessToken,accessSecret)
     *
     * @param userId
     * @param forumId
     * @param accessToken
     * @param accessSecret
     */
    public void updateUserInfo(long userId, int forumId,
                               String accessToken, String accessSecret) {
        // The three values go into one editor and one commit, so they are stored together.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(USER_ID, userId);
        editor.putString(ACCESS_TOKEN, accessToken);
        editor.putString(ACCESS_SECRET, accessSecret);
        editor.commit();
    }

    public void setNickName(String nickName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_NICKNAME, nickName);
        editor.commit();
    }

    /**
     * 重置用户信息
     *
     *
     */
    public void removeUserInfo() {
        // Afterwards getUserId returns 0, getNickName returns "" and the token getters return
        // null.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(USER_ID);
        editor.remove(USER_NICKNAME);
        editor.remove(ACCESS_TOKEN);
        editor.remove(ACCESS_SECRET);
        editor.commit();
    }

    /**
     * 是否接受回复通知
     *
     * @param userId
     * @return 默认为true
     */
    public boolean getReplyNotificationFlag(long userId) {
        // The key carries the user id, e.g. user 42 reads "isNotifyReply_42", so each account
        // keeps its own flag, which is true until set.
        return prefs.getBoolean(REPLY_NOTIFICATION_FLAG + "_" + userId, true);
    }

    /**
     * 设置通知信息
     *
     * @param isNotifyReply
     * @param userId
     */
    public void setReplyNotificationFlag(boolean isNotifyReply, long userId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(REPLY_NOTIFICATION_FLAG + "_" + userId, isNotifyReply);
        editor.commit();
    }

    /**
     * listName is the preference key itself; 0 means no time has been recorded for it.
     */
    public long getListLastUpdateDate(String listName) {
        return prefs.getLong(listName, 0);
    }

    public void updateListLastUpdateDate(String listName, long timestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(listName, timestamp);
        editor.commit();
    }

    /**
     * 保存板块列表JSON数据到preferences
     *
     * @param jsonStr
     */
    public void setBoardListJsonStr(String jsonStr) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BOARD_LIST, jsonStr);
        editor.commit();
    }

    /**
     * 取板块列表数据从preferences
     *
     * @return 板块列表JSON，未保存时为空字符串
     */
    public String getBoardListJsonStr() {
        return prefs.getString(BOARD_LIST, "");
    }

    public int getGalleryType() {
        // Returns -1 until setGalleryType has stored a value.
        return prefs.getInt(GALLERY_TYPE, -1);
    }

    public void setGalleryType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(GALLERY_TYPE, type);
        editor.commit();
    }

    /**
     * Not cached; a missing entry, an entry of 0 or an unknown package all give -1.
     */
    public int getChannel() {
        int channel = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getInt(MC_AD_CHANNEL, -1);
            if(channel == 0){
                return -1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        return channel;
    }
}
