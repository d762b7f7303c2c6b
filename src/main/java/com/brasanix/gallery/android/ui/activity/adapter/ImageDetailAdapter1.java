package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;
import com.brasanix.gallery.android.ui.activity.fragment.ImageDetailFragment1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of type-1 detail pages, one ImageDetailFragment1 per gallery model, ad placeholders
 * included. Fragments are cached by position, so getItem returns the live page.
 */
public class ImageDetailAdapter1 extends FragmentStatePagerAdapter {
	private HashMap<Integer, ImageDetailFragment1> fragmentMap = new HashMap<Integer, ImageDetailFragment1>();

	private ArrayList<GalleryModel> galleryModels;
	private Handler handler;
	private MCAdHelper mcAdHelper;
	/**
	 * The wall the screen was opened from, holding the ads of its placeholders; null for the
	 * user's own lists and notices.
	 */
	private FallWallFragment fallWallFragment;

	public ImageDetailAdapter1(FragmentManager fm, ArrayList<GalleryModel> galleryModels, Handler handler,
			MCAdHelper mcAdHelper, FallWallFragment fallWallFragment) {
		super(fm);
		this.galleryModels = galleryModels;
		this.handler = handler;
		this.mcAdHelper = mcAdHelper;
		this.fallWallFragment = fallWallFragment;
	}

	@Override
	public Fragment getItem(int position) {
		if (fragmentMap.get(position) == null) {
			fragmentMap.put(position, new ImageDetailFragment1(handler, galleryModels.get(position),
					mcAdHelper, fallWallFragment));
		}
		return fragmentMap.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return galleryModels.size();
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged.
	 */
	public void setGalleryModels(ArrayList<GalleryModel> galleryModels) {
		this.galleryModels = galleryModels;
	}
}
