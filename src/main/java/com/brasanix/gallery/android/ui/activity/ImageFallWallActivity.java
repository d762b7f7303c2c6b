/*
 * Lets the user pick a picture from one board's fall wall and hands the pick back to the caller.
 * The board id comes from the intent, a FallWallFragment for that board is added to the container,
 * and imgBoxClick returns the list and the tapped position with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;

public class ImageFallWallActivity extends BaseFragmentActivity implements MCConstant, FallWallFragment.FallWallFragmentListener {
    
    private String TAG = "ImageFallWallActivity";
    
    /**
     * Public and static, so other classes can reach the fragment; each new screen of this kind
     * overwrites it in initViews.
     */
    public static FallWallFragment fallWallFragment;
    
    private Handler handler = new Handler();
    private RelativeLayout fragmentContainer;
    
    private long boardId;
    
    private Button backBtn;
    
    

    @Override
    protected void initData() {
        boardId = getIntent().getLongExtra("boardId", 0);
    }

    @Override
    protected void initViews() {
        setContentView(galleryResource.getLayoutId("mc_gallery_image_fallwall_activity"));
        
        
        fragmentContainer = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_fragment_container"));
        
        backBtn = (Button) findViewById(galleryResource.getViewId("mc_gallery_back_btn"));
        
        // The long board id is narrowed to int for the fragment, and
        // setImageFallWallActivity(true) marks it as shown inside this picker.
        fallWallFragment = new FallWallFragment(handler, FallWallFragment.NORMAL_FALL_WALL, (int)boardId);
        fallWallFragment.setImageFallWallActivity(true);
        addFragment(fragmentContainer.getId(), fallWallFragment);
    }

    @Override
    protected void initWidgetActions() {
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                back();
                
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        MCLogUtil.e(TAG, "back click");
        // ImageDetailActivity3 acts only on RESULT_OK, so no data is sent here.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void imgBoxClick(ArrayList<GalleryModel> galleryModels, int position) {
        MCLogUtil.e(TAG, "imgBoxClick-->imgBoxClick-->" + position);
        Intent intent = new Intent();
        // The keys match those read by ImageDetailActivity3.onActivityResult: the whole list plus
        // the index of the tapped picture in it.
        intent.putExtra("galleryModels", galleryModels);
        intent.putExtra("current_img_position", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
