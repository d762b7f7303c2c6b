package com.brasanix.gallery.android.ui.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.ui.activity.fragment.ImageDetailFragment2;

import java.util.HashMap;
import java.util.List;

/**
 * Pager of the pictures of one multi-picture topic, one ImageDetailFragment2 each, the ad
 * placeholder included.
 */
public class ImageDetailAdapter2 extends FragmentStatePagerAdapter {
	private HashMap<Integer, ImageDetailFragment2> fragmentMap = new HashMap<Integer, ImageDetailFragment2>();

	private List<MultiPicSingleModel> multiPicSingleModels;
	private Handler handler;

	public ImageDetailAdapter2(FragmentManager fm, Handler handler, List<MultiPicSingleModel> multiPicSingleModels) {
		super(fm);
		this.handler = handler;
		this.multiPicSingleModels = multiPicSingleModels;
	}

	@Override
	public Fragment getItem(int position) {
		if (fragmentMap.get(position) == null) {
			fragmentMap.put(position, new ImageDetailFragment2(handler, multiPicSingleModels.get(position)));
		}
		return fragmentMap.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// The whole list is replaced at once, so every page is rebuilt on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return multiPicSingleModels.size();
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged.
	 */
	public void setMultiPicSingleModels(List<MultiPicSingleModel> multiPicSingleModels) {
		this.multiPicSingleModels = multiPicSingleModels;
	}
}
