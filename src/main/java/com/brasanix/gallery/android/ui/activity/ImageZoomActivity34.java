/*
 * Shows a list of gallery images as swipeable full-screen pages, starting at the position passed
 * in the intent. While the user drags, onPageScrolled compares successive pixel offsets to work
 * out the swipe direction, and onPageScrollStateChanged limits that check to the dragging phase.
 * When a new page settles, onPageSelected reads that direction to pick the neighbouring page that
 * was just left and zooms its image back to its own scale rate. The three listener callbacks share
 * the left, right, isScrolling and lastValue fields, so changing one callback usually means
 * checking the other two.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.adapter.ImageZoomAdapter34;
import com.brasanix.gallery.android.ui.activity.fragment.ImageZoomFragment34;
import com.brasanix.gallery.android.ui.widget.MCViewPager;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;

/**
 * Full-screen image pager. It resets the zoom of the page just swiped away from, and reports page
 * changes to the listener held in MCGalleryCache.
 */
public class ImageZoomActivity34 extends BaseFragmentActivity implements MCConstant, ImageZoomFragment34.ImageZoomFragmentListener34 {
	
	private String TAG = "ImageZoomActivity";
	
	private MCViewPager viewPager;
	private ImageZoomAdapter34 viewPagerAdapter;
	private ArrayList<GalleryModel> galleryModels;
	private int currentItem;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The handler is created with the activity and given to the adapter, which passes it to its
	 * pages.
	 */
	private Handler handler = new Handler();
	
    /**
     * At most one of left and right is true at a time. Both are false when the offset has not
     * changed or no drag has been seen yet.
     */
    private boolean left=false;
    private boolean right=false;
    private boolean isScrolling=false;
    /**
     * Starts at -1 so that the first dragged offset, even 0, counts as an increase and sets left.
     */
    private int lastValue=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// viewPager is assigned only in initViews, so this line depends on super.onCreate having
		// already built the views and set the adapter.
		viewPager.setCurrentItem(currentItem);
	}

	@Override
	protected void initData() {
		galleryModels = (ArrayList<GalleryModel>) getIntent().getSerializableExtra("galleryModels");
		currentItem = getIntent().getIntExtra("current_img_position", 0);
		screenWidth = PhoneUtil.getDisplayWidth(this);
		screenHeight = PhoneUtil.getDisplayHeight(this);
	}

	@Override
	protected void initViews() {
		setContentView(galleryResource.getLayoutId("mc_gallery_image_zoom_activity34"));
		viewPager = (MCViewPager) findViewById(galleryResource.getViewId("mc_gallery_view_pager"));
		viewPagerAdapter = new ImageZoomAdapter34(getSupportFragmentManager(), galleryModels, handler);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setPageMargin(VIEWPAGER_SPACING_PIXEL);
		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	protected void initWidgetActions() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			    currentItem = position;
			    // The listener in MCGalleryCache is optional; when none is registered, page
			    // changes are simply not reported.
			    if(MCGalleryCache.getInstance().getImageZoomListener() != null){
			    	MCGalleryCache.getInstance().getImageZoomListener().imageZoomPageChange(currentItem);
			    }
			    // Reaching the last page hands the adapter the same galleryModels list again;
			    // nothing new is added here.
			    if(position == galleryModels.size() - 1) {
			    	viewPagerAdapter.setGalleryModels(galleryModels);
			    }
				ImageZoomFragment34 imageViewerFragment = null;
			    // Example: dragging from offset 100 to 150 sets left, so settling on page 3 resets
			    // page 2; with right set it would be page 4. The bounds checks skip neighbours
			    // that do not exist.
			    if(left && position-1 >= 0){
					imageViewerFragment = (ImageZoomFragment34)viewPagerAdapter.getItem(position - 1);
			    }else if(right&&position+1 < viewPagerAdapter.getCount()){
					imageViewerFragment = (ImageZoomFragment34)viewPagerAdapter.getItem(position + 1);
			    }
				if(imageViewerFragment != null && imageViewerFragment.getImageView() != null) {
					// Zooms around the screen centre, using half the display size read in
					// initData.
					imageViewerFragment.getImageView().zoomTo(imageViewerFragment.getImageView().getScaleRate(), screenWidth / 2, screenHeight / 2, 200f);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Direction is only updated while the finger is down. During the settling
				// animation the flags keep their last dragged values, and onPageSelected then
				// reads them.
				if(isScrolling){
                    if(lastValue>positionOffsetPixels){
                        //递减，向右侧滑动
                        right=true;
                        left=false;
                    }else if(lastValue<positionOffsetPixels){
                        //递增，向左侧滑动
                        right=false;
                        left=true;
                    }else if(lastValue==positionOffsetPixels){
                        right=left=false;
                    }
                }
                // Stored on every call, even when not dragging, so the next comparison starts from
                // the latest offset.
                lastValue=positionOffsetPixels;
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
                if(state==ViewPager.SCROLL_STATE_DRAGGING){
                    isScrolling=true;
                }else{
                    isScrolling=false;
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
	public MCViewPager getViewPager() {
		return viewPager;
	}
	
	@Override
	public void finishActivity() {
		finish();
		// Closes with no enter animation and the gallery's fade_out exit animation, the same as
		// onBackPressed.
		overridePendingTransition(0, galleryResource.getAnimId("fade_out"));
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, galleryResource.getAnimId("fade_out"));
	}

}
