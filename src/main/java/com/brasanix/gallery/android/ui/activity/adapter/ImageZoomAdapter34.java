/*
 * Supplies ViewPager pages for a list of GalleryModel items, one ImageZoomFragment34 per entry.
 * getItem creates a fragment, sets the shared handler and the model at that index, and caches the
 * fragment by position. destroyItem clears that cache entry and then lets
 * FragmentStatePagerAdapter save and drop the page, so only live pages stay mapped.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.ImageZoomFragment34;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageZoomAdapter34 extends FragmentStatePagerAdapter {
	/**
	 * Position-keyed cache of pages the pager currently holds. It is emptied entry by entry in
	 * destroyItem.
	 */
	private HashMap<Integer, ImageZoomFragment34> fragmentMap;
	private ArrayList<GalleryModel> galleryModels;
	private Handler handler;

	public ImageZoomAdapter34(FragmentManager fm,
			ArrayList<GalleryModel> galleryModels, Handler handler) {
		this(fm);
		this.galleryModels = galleryModels;
		this.handler = handler;
		this.fragmentMap = new HashMap<Integer, ImageZoomFragment34>();
	}

	/**
	 * Leaves the list, handler and map null, so getItem and getCount need the three-argument
	 * constructor.
	 */
	public ImageZoomAdapter34(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// On a miss the handler and model are injected before the page is cached and returned.
		if (fragmentMap.get(position) == null) {
			ImageZoomFragment34 newFragment = new ImageZoomFragment34();
			newFragment.setHandler(handler);
			newFragment.setGalleryModel(galleryModels.get(position));
			fragmentMap.put(position, newFragment);
			fragment = newFragment;
		} else {
			fragment = fragmentMap.get(position);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Page count follows the current list. An empty list gives a pager with no pages.
		return galleryModels.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the entry first makes a revisited position get a new fragment rather than the
		// destroyed one.
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}
	
	public ArrayList<GalleryModel> getGalleryModels() {
		return galleryModels;
	}

	public void setGalleryModels(ArrayList<GalleryModel> galleryModels) {
		this.galleryModels = galleryModels;
	}

}
