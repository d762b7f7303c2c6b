package com.brasanix.gallery.android.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.brasanix.gallery.android.util.MCFrameLayoutView;

/**
 * Pull-down list screen with a footer that shows loading, "all loaded" or "tap for more". A tap on
 * the footer in the "more" state calls onLoadMore.
 */
public abstract class BasePullDownWithFooterListActivity extends BasePullDownListActivity implements MCFrameLayoutView.OnFrameLayoutViewClickListener {

	protected ListView mRefreshListView;
	private MCFrameLayoutView footerView;
	private int footerStatus;

	/**
	 * Loads the next page; called from a footer tap.
	 */
	public abstract void onLoadMore();

	@Override
	protected void initListView() {
		super.initListView();
		mRefreshListView = mListView;
	}

	/**
	 * Must be called once, before setAdapter.
	 */
	protected void addFooterView() {
		footerView = new MCFrameLayoutView(this, this);
		footerView.setProDrawableByName("loading1");
		mRefreshListView.addFooterView(footerView);
	}

	protected void setFooterVisible() {
		footerView.setVisibility(View.VISIBLE);
	}

	protected void onFooterLoading() {
		setFooterStatus(MCFrameLayoutView.STATUS_LOADING);
	}

	protected void onFooterLoaded() {
		setFooterStatus(MCFrameLayoutView.STATUS_LOAD_DONE);
	}

	protected void onFooterMore() {
		setFooterStatus(MCFrameLayoutView.STATUS_LOAD_MORE);
	}

	private void setFooterStatus(int status) {
		footerStatus = status;
		if (footerView == null) {
			return;
		}
		if (status == MCFrameLayoutView.STATUS_LOADING) {
			footerView.loading();
		} else if (status == MCFrameLayoutView.STATUS_LOAD_DONE) {
			footerView.loadDone();
		} else {
			footerView.loadMore();
		}
	}

	@Override
	public void OnFrameLayoutViewClick(View view) {
		if (footerStatus == MCFrameLayoutView.STATUS_LOAD_MORE) {
			onLoadMore();
		}
	}
}
