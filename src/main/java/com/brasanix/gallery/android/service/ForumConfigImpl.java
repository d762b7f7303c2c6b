/*
 * Gallery-app answers to the shared forum screens' ForumConfig hooks. Click hooks build an Intent
 * for a gallery screen and start it, or return it in the case of onBeatClickListener. Posts
 * notices open one of three image detail screens, picked at call time from
 * GalleryApplication.GALLERY_TYPE. The boolean hooks return constants or derive from
 * GalleryApplication.uploadAble and GALLERY_TYPE. No state is kept in the class itself.
 */
package com.brasanix.gallery.android.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.ForumConfig;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.PostsNoticeActivity;
import com.brasanix.gallery.android.ui.activity.ReplyCommentActivity;
import com.brasanix.gallery.android.ui.activity.UserOptionActivity;
import com.brasanix.gallery.android.ui.activity.helper.MCUserClickHelper;

import java.util.ArrayList;

public class ForumConfigImpl extends ForumConfig {

    /**
     * Both initNav overloads have empty bodies, so no navigation is set up through this config.
     */
    @Override
    public void initNav(Activity activity, MCResource resource) {
        
    }

    @Override
    public void initNav(Activity activity, MCResource resource, MCThemeResource mcThemeResource) {
        
    }

    @Override
    public void gotoUserInfo(Activity activity, MCResource resource, long userId) {
        // User clicks go to the gallery's own helper, which receives only the activity and the
        // user id.
        MCUserClickHelper.onUserClick(activity, userId);
    }

    @Override
    public void onPostsClick(Activity activity, MCResource resource, View v, TopicModel topicModel, String labIds) {
        // Opens the posts notice list with no extras, whatever topic was clicked.
        Intent intent = new Intent(activity, PostsNoticeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onPostsClick(Activity activity, MCResource resource, View v, PostsNoticeModel postsNoticeModel) {
        // A one-entry list holding only board and topic ids; the detail screen is told to start at
        // position 0, which is this entry.
        ArrayList<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
        GalleryModel model = new GalleryModel();
        model.setBoardId(postsNoticeModel.getBoardId());
        model.setTopicId(postsNoticeModel.getTopicId());
        galleryModels.add(model);
        
        Intent intent;
        // GALLERY_1 picks ImageDetailActivity1 and GALLERY_2 picks ImageDetailActivity2. Any other
        // value, for example GALLERY_3, falls through to ImageDetailActivity3.
        if (GalleryApplication.GALLERY_TYPE == GalleryTypeConstant.GALLERY_1) {
            intent = new Intent(activity, ImageDetailActivity1.class);
        } else if (GalleryApplication.GALLERY_TYPE == GalleryTypeConstant.GALLERY_2) {
            intent = new Intent(activity, ImageDetailActivity2.class);
        } else {
            intent = new Intent(activity, ImageDetailActivity3.class);
        }
        intent.putExtra("isPostsNoticeActivity", true);
        intent.putExtra("current_img_position", 0);
        // ArrayList goes in through the Serializable overload of putExtra, so its elements travel
        // serialized with it.
        intent.putExtra("galleryModels", galleryModels);
        activity.startActivity(intent);
    }

    @Override
    public void onReplyClick(Activity activity, MCResource resource, View v, PostsNoticeModel postsModel, long postsId) {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        // The reply screen gets the notice's board id, topic id and reply post id (as toReplyId),
        // all read from postsModel.
        intent.putExtra("boardId", postsModel.getBoardId());
        intent.putExtra("topicId", postsModel.getTopicId());
        intent.putExtra("toReplyId", postsModel.getReplyPostsId());
        activity.startActivity(intent);
    }

    @Override
    public void onTopicClick(Activity activity, MCResource resource, View v, int selection, long userId, UserInfoModel user) {
        Intent intent = new Intent(activity, UserOptionActivity.class);
        // Sent as a long extra; UserOptionActivity reads it under the key "userId".
        intent.putExtra("userId", userId);
        // Maps selection 2 to favours, 0 to comments and 1 to uploads. Any other selection starts
        // the screen with no "user_opt" extra.
        switch (selection) {
        case 2:
            intent.putExtra("user_opt", UserOptionActivity.USER_FAVORS);
            break;
        case 0:
            intent.putExtra("user_opt", UserOptionActivity.USER_COMMENTS);
            break;
        case 1:
            intent.putExtra("user_opt", UserOptionActivity.USER_UPLOADS);
            break;
        default:
            break;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onMessageClick(Activity activity) {
        Intent intent = new Intent(activity, MessageFragmentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public Intent onBeatClickListener(Activity activity, int index) {
        // Built but not started; the caller launches it. The index travels as the messageTap
        // extra.
        Intent intent = new Intent(activity, MessageFragmentActivity.class);
        intent.putExtra("messageTap", index);
        return intent;
    }

    @Override
    public boolean setNoPicModel(Activity activity) {
        return true;
    }

    @Override
    public void onLogoutClick(Activity activity) {
        Intent intent = new Intent(activity, UserLoginFragmentActivity.class);
        activity.startActivity(intent);
        // Finishing after starting the login screen removes the current screen from the back
        // stack, so Back from login does not return to it.
        activity.finish();
    }

    @Override
    public boolean setUserHomeRefreshBtn() {
        return true;
    }

    @Override
    public boolean onUserHomeSurroundTopic(Activity activity) {
        return true;
    }

    @Override
    public boolean setUserHomePublishText(Activity activity) {
        // True when uploads are off or the type is GALLERY_2. For example, uploadAble true with
        // GALLERY_1 gives false.
        if (!GalleryApplication.uploadAble || GalleryApplication.GALLERY_TYPE == GalleryTypeConstant.GALLERY_2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onUserHomeFindFriend(Activity activity) {
        // Same test as setUserHomePublishText, so both hooks always give the same answer for the
        // same application state.
        if (!GalleryApplication.uploadAble || GalleryApplication.GALLERY_TYPE == GalleryTypeConstant.GALLERY_2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setAtReplyMessageFragment(Activity activity) {
        // Constant false, like setFroumManage below; neither depends on the activity.
        return false;
    }

    @Override
    public boolean setFroumManage(Activity activity) {
        return false;
    }

}
