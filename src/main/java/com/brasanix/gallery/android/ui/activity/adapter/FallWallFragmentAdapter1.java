package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager of board walls, one FallWallFragment per board. The live fragments are kept in a static
 * map by pager position, where the detail screens find the wall they were opened from.
 */
public class FallWallFragmentAdapter1 extends FragmentStatePagerAdapter {
	public static Map<Integer, FallWallFragment> fragmentMap = new HashMap<Integer, FallWallFragment>();

	private ArrayList<CategoryModel> categoryModels;

	private Handler handler;

	public FallWallFragmentAdapter1(FragmentManager fm, ArrayList<CategoryModel> categoryModels, Handler handler) {
		super(fm);
		this.categoryModels = categoryModels;
		this.handler = handler;
		// The walls of an earlier pager belong to a gone activity.
		fragmentMap = new HashMap<Integer, FallWallFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		if (fragmentMap.get(position) == null) {
			FallWallFragment fragment = new FallWallFragment(handler,
					FallWallFragment.NORMAL_FALL_WALL, categoryModels.get(position).getBoardId());
			// Sent as the "currentPosition" extra when an image is opened.
			fragment.setCurrentFragmentPosition(position);
			fragmentMap.put(position, fragment);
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
		return categoryModels.size();
	}
}
