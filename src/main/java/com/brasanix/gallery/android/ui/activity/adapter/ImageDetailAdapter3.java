/*
 * Supplies a ViewPager with one ImageDetailFragment3 page per GalleryModel in the list, through
 * the support library's FragmentStatePagerAdapter. getItem builds a page from the model at that
 * index, the shared handler and the posts-notice flag, and caches it by position. destroyItem
 * drops that entry, so the map holds only the pages the pager currently keeps alive.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.fragment.ImageDetailFragment3;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageDetailAdapter3 extends FragmentStatePagerAdapter {
	/**
	 * Position-keyed cache of live pages. getItem fills it and destroyItem empties it page by
	 * page, so a destroyed page is rebuilt fresh.
	 */
	private HashMap<Integer, ImageDetailFragment3> fragmentMap;

	private ArrayList<GalleryModel> galleryModels;
	private Handler handler;

	private boolean isPostsNoticeActivity;

	public ImageDetailAdapter3(FragmentManager fm,
			ArrayList<GalleryModel> galleryModels, Handler handler,
			boolean isPostsNoticeActivity) {
		this(fm);
		this.galleryModels = galleryModels;
		this.handler = handler;
		this.fragmentMap = new HashMap<Integer, ImageDetailFragment3>();
		this.isPostsNoticeActivity = isPostsNoticeActivity;
	}

	/**
	 * Leaves the list, handler and map null, so getItem and getCount throw NullPointerException
	 * unless the four-argument constructor was used.
	 */
	public ImageDetailAdapter3(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The model is read before the cache check, so an index past the list end throws even when
		// a cached page exists.
		GalleryModel galleryModel = galleryModels.get(position);
		// A cached page keeps the model it was built with, even after setGalleryModels replaces
		// the list.
		if (fragmentMap.get(position) == null) {
			fragmentMap.put(position, new ImageDetailFragment3(handler,
					galleryModel, isPostsNoticeActivity));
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

	public ArrayList<GalleryModel> getGalleryModels() {
		return galleryModels;
	}

	/**
	 * Replaces the list that getCount reads. Pages already cached are not rebuilt.
	 */
	public void setGalleryModels(ArrayList<GalleryModel> galleryModels) {
		this.galleryModels = galleryModels;
	}
}
