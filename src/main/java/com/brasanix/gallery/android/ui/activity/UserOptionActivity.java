/*
 * Shows a user's favorites, comments or uploads in a wall fragment chosen from intent extras.
 * initData reads the list type and the user id. initViews sets the title from the type and adds
 * the wall to the container: the multi wall when the application gallery type is GALLERY_2, the
 * single wall otherwise. Both walls receive the same user id, a type outside the three constants
 * adds no wall, and the back button just finishes the activity.
 */
package com.brasanix.gallery.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.ui.activity.fragment.MultiFallWallFragment;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;

public class UserOptionActivity extends BaseFragmentActivity implements
        FallWallFragment.FallWallFragmentListener {
    
    /**
     * List type values read from INTENT_USER_OPT. setTitleText and both add methods branch on
     * them.
     */
    public static final int USER_FAVORS = 1;

    public static final int USER_COMMENTS = 2;

    public static final int USER_UPLOADS = 3;

    /**
     * Extra keys a caller must use when starting this activity.
     */
    public static final String INTENT_USER_OPT = "user_opt";
    
    public static final String INTENT_USER_ID = "userId";

    /**
     * Stays 0 until initData runs, and 0 matches none of the three types.
     */
    private int type = 0;

    private long userId;

    private TextView titleText;

    private Button backBtn;
    
    private RelativeLayout fragmentContainer;


    @Override
    protected void initData() {
        // Without extras the screen shows favorites for user id 0.
        type = getIntent().getIntExtra(INTENT_USER_OPT, USER_FAVORS);
        userId = getIntent().getLongExtra(INTENT_USER_ID, 0);
    }

    @Override
    protected void initViews() {
        setContentViewByLayoutName("mc_gallery_user_opt_activity");
        
        titleText = (TextView) getViewByName("mc_gallery_title_text");
        // Must come after the titleText lookup. A type outside 1 to 3 matches no case and leaves
        // the layout's own title text, and no wall is added.
        setTitleText();
        backBtn = (Button) getViewByName("mc_gallery_back_btn");
        fragmentContainer = (RelativeLayout) getViewByName("fragment_container");
        
        // Logs the user id read from the intent, with toString() as the tag.
        MCLogUtil.e(toString(), "initViews" + userId);
        // Needs fragmentContainer, which is found just above.
        setCurrentFragment();
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the back key and the title back button both just
        // close this screen.
        finish();
    }
    
    private void setCurrentFragment() {
        // GALLERY_TYPE is read once, while views are built, so a later change does not swap the
        // wall.
        if (GalleryApplication.GALLERY_TYPE == GalleryTypeConstant.GALLERY_2) {
            addMultiFallWallFragment();
        } else {
            addFallWallFragment();
        }
        
    }

    private void addMultiFallWallFragment(){
        MultiFallWallFragment multiFallWallFragment = null;
        // Only the three known types build a fragment. Any other type leaves it null, and the null
        // check below skips adding it.
        if (type == USER_FAVORS) {
            multiFallWallFragment = new MultiFallWallFragment(mHandler, MultiFallWallFragment.MY_FAVORS, MultiFallWallFragment.MY_UPLOADS);
        } else if (type == USER_COMMENTS) {
            multiFallWallFragment = new MultiFallWallFragment(mHandler, MultiFallWallFragment.MY_COMMENTS, MultiFallWallFragment.MY_COMMENTS);
        } else if (type == USER_UPLOADS) {
            multiFallWallFragment = new MultiFallWallFragment(mHandler, MultiFallWallFragment.MY_UPLOADS, MultiFallWallFragment.MY_UPLOADS);
        }
        if (multiFallWallFragment != null) {
            multiFallWallFragment.setUserId(userId);
            addFragment(fragmentContainer, multiFallWallFragment);
        }
    }
    
    private void addFallWallFragment() {
        FallWallFragment fallWallFragment = null;
        // Each type passes its matching constant for both constructor arguments; for example,
        // USER_UPLOADS gives MY_UPLOADS twice.
        if (type == USER_FAVORS) {
            fallWallFragment = new FallWallFragment(mHandler, FallWallFragment.MY_FAVORS, FallWallFragment.MY_FAVORS);
        } else if (type == USER_COMMENTS) {
            fallWallFragment = new FallWallFragment(mHandler, FallWallFragment.MY_COMMENTS, FallWallFragment.MY_COMMENTS);
        } else if (type == USER_UPLOADS) {
            fallWallFragment = new FallWallFragment(mHandler, FallWallFragment.MY_UPLOADS, FallWallFragment.MY_UPLOADS);
        }
        if (fallWallFragment != null) {
            fallWallFragment.setUserId(userId);
            addFragment(fragmentContainer, fallWallFragment);
        }
    }
    
    private void setTitleText() {
        // Titles come from string resources looked up by name through galleryResource. There is no
        // default branch.
        switch(type) {
        case USER_FAVORS:
            titleText.setText(getString(galleryResource.getStringId("mc_gallery_more_info_my_love_txt")));
            break;
        case USER_COMMENTS:
            titleText.setText(getString(galleryResource.getStringId("mc_gallery_more_info_my_comment_txt")));
            break;
        case USER_UPLOADS:
            titleText.setText(getString(galleryResource.getStringId("mc_gallery_more_info_my_upload_txt")));
            break;
        }
    }

    /**
     * Required by FallWallFragmentListener; image box taps from the wall stop here.
     */
    @Override
    public void imgBoxClick(ArrayList<GalleryModel> arraylist, int index) {
        // do nothing; 
        
    }

}
