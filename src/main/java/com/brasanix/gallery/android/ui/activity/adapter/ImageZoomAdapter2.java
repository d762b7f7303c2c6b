/*
 * Supplies ViewPager pages for a list of MultiPicSingleModel items, one ImageZoomFragment2 per
 * entry. getItem creates a fragment with the no-argument constructor, injects the shared handler
 * and the model at that index through setters, and caches it by position. destroyItem removes the
 * cache entry before FragmentStatePagerAdapter saves and removes the page.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.ui.activity.fragment.ImageZoomFragment2;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageZoomAdapter2 extends FragmentStatePagerAdapter {
	/**
	 * Holds only the pages the pager has currently instantiated, keyed by adapter position.
	 */
	private HashMap<Integer, ImageZoomFragment2> fragmentMap;
	private ArrayList<MultiPicSingleModel> galleryModels;
	private Handler handler;

	public ImageZoomAdapter2(FragmentManager fm,
			ArrayList<MultiPicSingleModel> galleryModels, Handler handler) {
		this(fm);
		this.galleryModels = galleryModels;
		this.handler = handler;
		this.fragmentMap = new HashMap<Integer, ImageZoomFragment2>();
	}

	/**
	 * Leaves the list, handler and map null, so getItem and getCount need the three-argument
	 * constructor.
	 */
	public ImageZoomAdapter2(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		// On a miss the setters run before the page is returned, so the page has its handler and
		// model when the pager attaches it.
		if (fragmentMap.get(position) == null) {
			ImageZoomFragment2 newFragment = new ImageZoomFragment2();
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
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the entry first means a later getItem for this position builds a new fragment
		// instead of returning the destroyed one.
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount() {
		return galleryModels.size();
	}

	public ArrayList<MultiPicSingleModel> getGalleryModels() {
		return galleryModels;
	}

	public void setGalleryModels(ArrayList<MultiPicSingleModel> galleryModels) {
		// Replaces the list that getCount reads. Cached pages keep their old model until they are
		// destroyed.
		this.galleryModels = galleryModels;
	}

}
