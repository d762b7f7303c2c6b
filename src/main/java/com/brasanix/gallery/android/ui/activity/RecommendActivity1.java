/*
 * Hosts a single FallWallFragment of the HOT_FALL_WALL kind, built in onCreate and added to the
 * container found in initViews. Image box clicks reported by the fragment are received but
 * ignored.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

import java.util.ArrayList;

public class RecommendActivity1 extends BaseFragmentActivity implements FallWallFragment.FallWallFragmentListener{
	
	private String TAG = "RecommendActivity1";
	
	private RelativeLayout fragmentContainer;
	
	private Handler handler = new Handler();
	
	/**
	 * Public and static, so it holds the fragment of the most recently created instance; each
	 * onCreate replaces it.
	 */
	public static FallWallFragment fallWallFragment;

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
		// fragmentContainer comes from initViews, so the fragment can only be added after
		// super.onCreate has built the views.
		fallWallFragment = new FallWallFragment(handler, FallWallFragment.HOT_FALL_WALL, FallWallFragment.HOT_FALL_WALL);
		addFragment(fragmentContainer.getId(), fallWallFragment);
	}
	
	@Override
	public void imgBoxClick(ArrayList<GalleryModel> galleryModels, int position) {
		
	}
	
}
