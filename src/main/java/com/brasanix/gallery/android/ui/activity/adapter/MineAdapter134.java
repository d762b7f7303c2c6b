/*
 * Provides a fixed number of pages, each a FallWallFragment sharing one handler: position 0 uses
 * MY_FAVORS, 1 MY_COMMENTS and 2 MY_UPLOADS. Pages are cached by position until the pager destroys
 * them. getItemPosition reports every page as gone, so notifyDataSetChanged makes the pager
 * rebuild all pages.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

import java.util.HashMap;
import java.util.Map;

public class MineAdapter134 extends FragmentStatePagerAdapter {
	private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();

	/**
	 * Count is set by the caller. Only positions 0 to 2 map to a fragment, so a count above 3
	 * gives later positions a null page.
	 */
	private int count;

	private Handler handler;

	public MineAdapter134(FragmentManager fm, int count, Handler handler) {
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
			// The same constant is passed as both of the last two constructor arguments.
			switch (position) {
			case 0: {
				fragment = new FallWallFragment(
						handler, FallWallFragment.MY_FAVORS, FallWallFragment.MY_FAVORS);
				break;
			}
			case 1: {
				fragment = new FallWallFragment(
						handler, FallWallFragment.MY_COMMENTS, FallWallFragment.MY_COMMENTS);
				break;
			}
			case 2: {
				fragment = new FallWallFragment(
						handler, FallWallFragment.MY_UPLOADS, FallWallFragment.MY_UPLOADS);
				break;
			}
			default:
				break;
			}
			// A null from the default branch is also stored, but the null check above treats it as
			// a miss on the next call.
			fragmentMap.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE for every page. After notifyDataSetChanged the pager destroys each page,
		// which clears its map entry, and calls getItem again, so a new fragment loads fresh data.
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
