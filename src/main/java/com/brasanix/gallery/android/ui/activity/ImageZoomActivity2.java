/*
 * Pages full screen through the MultiPicSingleModel list from the intent, starting at
 * current_img_position. initData reads the list, the position and the screen size, initViews
 * builds the MCViewPager and its adapter, and onCreate then moves to the start page, so it relies
 * on super.onCreate having run both. Drag direction, worked out in onPageScrolled, decides which
 * neighbour's zoom onPageSelected resets.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.ui.activity.adapter.ImageZoomAdapter2;
import com.brasanix.gallery.android.ui.activity.fragment.ImageZoomFragment2;
import com.brasanix.gallery.android.ui.widget.MCViewPager;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;

/**
 * Full-screen zoom pager. Each page change is reported to the zoom listener held by
 * MCGalleryCache, and the page just left is zoomed back to its scale rate.
 */
public class ImageZoomActivity2 extends BaseFragmentActivity implements MCConstant, ImageZoomFragment2.ImageZoomFragmentListener2 {
    
    private String TAG = "ImageZoomActivity";
    
    private Handler handler = new Handler();
    
    private int currentItem;
    
    private MCViewPager viewPager;
    private ImageZoomAdapter2 viewPagerAdapter;
    
    /**
     * Read once in initData; half of each gives the screen centre that the page just left is
     * zoomed about.
     */
    private int screenWidth;
    private int screenHeight;
    
    private ArrayList<MultiPicSingleModel> galleryModels;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    protected void initData() {
        galleryModels = (ArrayList<MultiPicSingleModel>) getIntent().getSerializableExtra("galleryModels");
        currentItem = getIntent().getIntExtra("current_img_position", 0);
        screenWidth = PhoneUtil.getDisplayWidth(this);
        screenHeight = PhoneUtil.getDisplayHeight(this);
    }

    @Override
    protected void initViews() {
        setContentView(galleryResource.getLayoutId("mc_gallery_image_zoom_activity34"));
        
        viewPager = (MCViewPager) findViewById(galleryResource.getViewId("mc_gallery_view_pager"));
        viewPagerAdapter = new ImageZoomAdapter2(getSupportFragmentManager(), galleryModels, handler);
        
        viewPager.setAdapter(viewPagerAdapter);
        // The gap between pages is the VIEWPAGER_SPACING_PIXEL constant taken in pixel units.
        viewPager.setPageMargin(PhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_PX, VIEWPAGER_SPACING_PIXEL));     
    }
    
    
    /**
     * Direction of the latest drag: left means offsetPixels was growing, so the page left behind
     * is position-1; right means shrinking, so it is position+1.
     */
    private boolean left = false;
    private boolean right = false;
    private boolean isScrolling = false;
    /**
     * Offset from the previous onPageScrolled call; starting at -1, the first call made while
     * dragging with any offset counts as growing.
     */
    private int lastValue = -1;
    

    @Override
    protected void initWidgetActions() {
       viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){  
            
            @Override  
            public void onPageSelected(int position) {  
                currentItem = position;
                // Expects a listener already registered in MCGalleryCache; ImageDetailActivity3
                // registers itself in initData.
                MCGalleryCache.getInstance().getImageZoomListener().imageZoomPageChange(currentItem);
            
                ImageZoomFragment2 imgFragment = null;
                if (left == true && (position-1) >= 0) {     //还原刚离开页面的图片缩放
                    imgFragment = (ImageZoomFragment2) viewPagerAdapter.getItem(position-1);
                } else if (right == true && (position+1) < viewPagerAdapter.getCount()) {
                    imgFragment = (ImageZoomFragment2) viewPagerAdapter.getItem(position+1);
                }
                if(imgFragment != null){
                    if(imgFragment.getImageView() != null){
                        // Example: dragging forward from page 4, offsetPixels rises from 120 to
                        // 180, left becomes true, and on selecting page 5 the image of page 4 is
                        // zoomed to its getScaleRate value about the screen centre.
                        imgFragment.getImageView().zoomTo(imgFragment.getImageView().getScaleRate(), screenWidth/2, screenHeight/2, 200f);
                    }  
                }
            
            }
 
               @Override  
               public void onPageScrolled(int position, float offset, int offsetPixels) {  
                       // Direction changes only while the finger drags; during settling
                       // isScrolling is false, so onPageSelected sees the last drag's direction,
                       // though lastValue still tracks every call.
                       if (isScrolling == true) {
                           if (lastValue > offsetPixels){
                               right = true;
                               left = false;
                           } else if (lastValue < offsetPixels){
                               right = false;
                               left = true;
                           } else if (lastValue == offsetPixels){
                               right = left = false;
                           }
                       }
                       lastValue = offsetPixels;
               }
               @Override  
               public void onPageScrollStateChanged(int state) {  
               // Only SCROLL_STATE_DRAGGING turns tracking on; idle and settling both turn it off.
               if (state == ViewPager.SCROLL_STATE_DRAGGING ){
                       isScrolling = true;
               } else {
                       isScrolling = false;
               }
           }  
       });  
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MCLogUtil.e(TAG, "onDestroy");
    }
    
    @Override
    public void onBackPressed() {
        finish();
        // Called after finish, it replaces the closing animation with no entering animation and a
        // fade_out exit.
        overridePendingTransition(0, galleryResource.getAnimId("fade_out"));
    }


    @Override
    public MCViewPager getViewPager() {
        // Gives the page fragments access to the pager through ImageZoomFragmentListener2.
        return viewPager;
    }
    
}
