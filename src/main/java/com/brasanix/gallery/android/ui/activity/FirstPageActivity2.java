/*
 * Shows a category list in a fragment and a pager of per-category pages, displaying only one of
 * them at a time. Tapping a category in the fragment hides it, fades the pager in at that category
 * and reveals the back button. The back button, the back key and the home-page button all bring
 * the category list back. The title shows the chosen category's name, or a fixed string while the
 * list is up.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter2;
import com.brasanix.gallery.android.ui.activity.fragment.CategoryFragment;
import com.brasanix.gallery.android.ui.activity.helper.HomePageHelper;

import java.util.ArrayList;

public class FirstPageActivity2 extends BaseFirstPageActivity implements
		MCConstant, CategoryFragment.CategoryFragmentListener,MCGalleryCache.CategoryActivityListener, HomePageHelper.HomePageBtnListener {
	private String TAG = "FirstPageActivity2";

	private Button adChannelBtn;

	private TextView titleText;
	private RelativeLayout fragmentContainer;

	private Handler handler = new Handler();
	private ArrayList<CategoryModel> categoryModels;

	private Button backBtn;
	private ViewPager viewPager;
	private FallWallFragmentAdapter2 viewPagerAdapter;

	private CategoryFragment categoryFragment;

	@Override
	protected void initData() {
		categoryModels = GalleryApplication.getCategoryList();
		// Routes home-page button presses from the shared helper to onHomePageBtnClick.
		HomePageHelper.getInstance().setListener(FirstPageActivity2.this);
	}

	@Override
	protected void initViews() {
		setContentView(galleryResource
				.getLayoutId("mc_gallery_first_page_activity2"));
		fragmentContainer = (RelativeLayout) findViewById(galleryResource
				.getViewId("mc_gallery_fragment_container"));
		titleText = (TextView) findViewById(galleryResource
				.getViewId("mc_gallery_title_text"));
		viewPager = (ViewPager) this.findViewById(galleryResource
				.getViewId("mc_galelry_view_pager"));
		backBtn = (Button) findViewById(galleryResource
				.getViewId("mc_gallery_back_btn"));
		adChannelBtn = (Button) this.findViewById(galleryResource
				.getViewId("mc_gallery_ad_channel_btn"));

		// The fragment is created here but only added to the container in onCreate, and only when
		// there are categories.
		categoryFragment = new CategoryFragment();
		categoryFragment.setHandler(handler);
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCategoryFragment();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Page positions index straight into categoryModels, the same list the adapter was
				// built from.
				setTitleText(categoryModels.get(position).getBoardName());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no categories, neither the fragment nor the pager adapter is set up, yet the cache
		// listener below is still registered.
		if (categoryModels != null && categoryModels.size() > 0) {
			categoryFragment.setCategoryModels(categoryModels);
			addFragment(fragmentContainer.getId(), categoryFragment);
			viewPagerAdapter = new FallWallFragmentAdapter2(
					fragmentManager, categoryModels,handler);
			viewPager.setAdapter(viewPagerAdapter);
		}
		
		MCGalleryCache.getInstance().setCategoryActivityListener(FirstPageActivity2.this);
	}

	@Override
	protected View getChannelView() {
		return this.adChannelBtn;
	}

	public void homePageFirstBtnClick() {
		showCategoryFragment();
	}

	/**
	 * Sets the title directly because setCurrentItem gives no page-selected callback when the
	 * position does not change.
	 */
	public void categoryOnclick(int position) {
		hideCategoryFragment();
		viewPager.setCurrentItem(position);
		setTitleText(categoryModels.get(position).getBoardName());
	}

	private void hideCategoryFragment() {
		Animation animation = AnimationUtils.loadAnimation(this,
				galleryResource.getAnimId("fade_in"));
		// Overrides the duration stored in the animation resource so the pager fades in over 1200
		// ms.
		animation.setDuration(1200);
		hideFragment(categoryFragment);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.startAnimation(animation);
		backBtn.setVisibility(View.VISIBLE);
	}

	private void showCategoryFragment() {
		showFragment(categoryFragment);
		// The back button and the pager stay hidden while the category list is shown.
		backBtn.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		setTitleText(getString(galleryResource
				.getStringId("mc_gallery_home_page_category")));
	}

	private void setTitleText(String text) {
		titleText.setText(text);
	}

	@Override
	public void onBackPressed() {
		// When the fragment is added but hidden, the pager is showing. Back then returns to the
		// category list through the back button's own handler instead of closing the activity.
		if(categoryFragment.isAdded() && !categoryFragment.isVisible()){
			backBtn.performClick();
		}else{
			super.onBackPressed();
		}
	}

	public void onHomePageBtnClick() {
	    // Skips the call when the category list is already visible.
	    if(!categoryFragment.isVisible()){
    		showCategoryFragment();
	    }
	}
	
}
