/*
 * Supplies a FragmentStatePagerAdapter with one MultiFallWallFragment per board in categoryModels.
 * Each page is created in getItem, cached by position, and dropped in destroyItem. The cache is a
 * private instance map, so only this adapter reads it.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.fragment.MultiFallWallFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager of board walls for multi-picture topics, one MultiFallWallFragment per board.
 */
public class FallWallFragmentAdapter2 extends FragmentStatePagerAdapter {
	/**
	 * Live pages keyed by pager position; an entry exists only between getItem and destroyItem for
	 * that position.
	 */
	private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();

	private ArrayList<CategoryModel> categoryModels;

	private Handler handler;

	public FallWallFragmentAdapter2(FragmentManager fm, ArrayList<CategoryModel> categoryModels, Handler handler) {
		super(fm);
		this.categoryModels = categoryModels;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		// Reuses the cached page, so a position asked for again before it is destroyed gets the
		// same fragment and its loaded wall.
		if (fragmentMap.get(position) == null) {
			fragmentMap.put(position, new MultiFallWallFragment(handler,
					MultiFallWallFragment.NORMAL_FALL_WALL, categoryModels.get(position).getBoardId()));
		}
		return fragmentMap.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the superclass saves and detaches the fragment, so a later getItem for
		// this position builds a fresh wall.
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return categoryModels.size();
	}
}
