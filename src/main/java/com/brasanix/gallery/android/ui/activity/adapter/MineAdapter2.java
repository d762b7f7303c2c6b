/*
 * Provides a fixed number of pages, each a MultiFallWallFragment sharing one handler: position 0
 * uses MY_FAVORS, 1 MY_COMMENTS and 2 MY_UPLOADS. Fragments are cached by position and removed in
 * destroyItem. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged forces
 * every page to be destroyed and rebuilt.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.ui.activity.fragment.MultiFallWallFragment;

import java.util.HashMap;
import java.util.Map;

public class MineAdapter2 extends FragmentStatePagerAdapter {
	private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();

	/**
	 * Count comes from the caller. Positions other than 0, 1 and 2 produce a null page.
	 */
	private int count;

	private Handler handler;

	public MineAdapter2(FragmentManager fm, int count, Handler handler) {
		super(fm);
		this.count = count;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (fragmentMap.get(position) != null) {
			fragment = fragmentMap.get(position);
		} else {
			// Each case passes the same constant for both of the last two constructor arguments.
			switch (position) {
			case 0: {
				fragment = new MultiFallWallFragment(
						handler, MultiFallWallFragment.MY_FAVORS, MultiFallWallFragment.MY_FAVORS);
				break;
			}
			case 1: {
				fragment = new MultiFallWallFragment(
						handler, MultiFallWallFragment.MY_COMMENTS, MultiFallWallFragment.MY_COMMENTS);
				break;
			}
			case 2: {
				fragment = new MultiFallWallFragment(
						handler, MultiFallWallFragment.MY_UPLOADS, MultiFallWallFragment.MY_UPLOADS);
				break;
			}
			default:
				break;
			}
			// A null page from the default branch is cached as well and is looked up again as a
			// miss next time.
			fragmentMap.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as gone, so notifyDataSetChanged destroys each page, clears its entry,
		// and getItem builds a new fragment.
		return POSITION_NONE; // getfrag更新数据
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}
}
