/*
 * Hosts a MultiFallWallFragment of the HOT_FALL_WALL kind in the same layout as
 * RecommendActivity1. It is built in onCreate and added to the container found in initViews.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.brasanix.gallery.android.ui.activity.fragment.MultiFallWallFragment;

public class RecommendActivity2 extends BaseFragmentActivity{
	
	private String TAG = "RecommendActivity1";
	
	private RelativeLayout fragmentContainer;
	
	private Handler handler = new Handler();
	
	/**
	 * Public and static, so each onCreate overwrites it with the newest instance's fragment.
	 */
	public static MultiFallWallFragment fallWallFragment;

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		setContentView(galleryResource.getLayoutId("mc_gallery_recommend_activity1"));
		fragmentContainer = (RelativeLayout) findViewById(galleryResource.getViewId("mc_gallery_fragment_container"));
	}

	@Override
	protected void initWidgetActions() {
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs fragmentContainer, which is set only in initViews, so it runs after
		// super.onCreate.
		fallWallFragment = new MultiFallWallFragment(handler, MultiFallWallFragment.HOT_FALL_WALL, MultiFallWallFragment.HOT_FALL_WALL);
		addFragment(fragmentContainer.getId(), fallWallFragment);
	}
	
}
