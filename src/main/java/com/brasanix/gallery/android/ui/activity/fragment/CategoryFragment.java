/*
 * Shows the boards in a GridView backed by CategoryListAdapter and passes each tap up to the host.
 * The adapter calls back categoryClick on this fragment, which forwards only the position to the
 * activity's listener. handler and categoryModels are handed to the adapter as they stand when the
 * view is built, so setting them afterwards changes nothing on screen until the view is rebuilt.
 */
package com.brasanix.gallery.android.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.adapter.CategoryListAdapter;
import com.brasanix.gallery.android.ui.delegate.CategoryDelegate;

import java.util.ArrayList;

/**
 * Grid of the boards. A tap on a board reports its position to the host activity, which must
 * implement CategoryFragmentListener. setHandler and setCategoryModels must be called before the
 * view is created.
 */
public class CategoryFragment extends BaseFragment implements CategoryDelegate {

	private CategoryFragmentListener categoryFragmentListener;

	private Handler handler;

	private ArrayList<CategoryModel> categoryModels;

	public interface CategoryFragmentListener {

		void categoryOnclick(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast at attach time, so a host without the interface fails here with a
		// ClassCastException rather than on the first tap.
		categoryFragmentListener = (CategoryFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(galleryResource.getLayoutId("mc_gallery_category_fragment"), container, false);
		GridView categoryGrid = (GridView) rootView.findViewById(galleryResource.getViewId("mc_gallery_category_layout"));
		categoryGrid.setAdapter(new CategoryListAdapter(getActivity(), handler, categoryModels, galleryResource, this));
		return rootView;
	}

	@Override
	public void categoryClick(CategoryModel categoryModel, int categoryPosition) {
		categoryFragmentListener.categoryOnclick(categoryPosition);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCategoryModels(ArrayList<CategoryModel> categoryModels) {
		this.categoryModels = categoryModels;
	}
}
