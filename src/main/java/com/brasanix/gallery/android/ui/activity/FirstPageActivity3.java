/*
 * Shows a single fall-wall fragment in a container, with no category switching. The fragment is
 * created and added as soon as the layout is inflated, and the ad channel button is handed to the
 * base class.
 */
package com.brasanix.gallery.android.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

import java.util.ArrayList;

public class FirstPageActivity3 extends BaseFirstPageActivity implements FallWallFragment.FallWallFragmentListener {
	private String TAG = "FirstPageActivity3";

	private Button adChannelBtn;

	private RelativeLayout fragmentContainer;

	private Handler handler = new Handler();

	/**
	 * Static, so each initViews call replaces the fragment that other code reaches through this
	 * field.
	 */
	public static FallWallFragment fallWallFragment;

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		setContentView(galleryResource
				.getLayoutId("mc_gallery_first_page_activity3"));
		adChannelBtn = (Button) this.findViewById(galleryResource
				.getViewId("mc_gallery_ad_channel_btn"));
		fragmentContainer = (RelativeLayout) findViewById(galleryResource
				.getViewId("mc_gallery_fragment_container"));
		// NEW_FALL_WALL is passed for both mode arguments, and the fragment shares this activity's
		// handler.
		fallWallFragment = new FallWallFragment(handler, FallWallFragment.NEW_FALL_WALL, FallWallFragment.NEW_FALL_WALL);
		addFragment(fragmentContainer.getId(), fallWallFragment);
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected View getChannelView() {
		return this.adChannelBtn;
	}

	/**
	 * Image box clicks need no handling here.
	 */
	public void imgBoxClick(ArrayList<GalleryModel> models, int currentIndex) {
		
	}

}
