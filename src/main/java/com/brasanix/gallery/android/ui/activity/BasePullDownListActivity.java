/*
 * Connects a pull-to-refresh header to a ListView and records each subclass's last refresh time in
 * SharedPreferencesDBofGallery, keyed by the concrete class name. initListView finds the views,
 * registers this activity as the header's UpdateHandle and shows the stored time. A pull calls
 * onHeadLoading, which starts the update and disables the header. The subclass loads its data and
 * then calls endUpdate, which saves the current time, shows it and re-enables the header.
 */
package com.brasanix.gallery.android.ui.activity;

import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.ui.widget.MCPullDownView;

import java.util.Calendar;

public abstract class BasePullDownListActivity extends BaseFragmentActivity implements MCPullDownView.UpdateHandle{
	
	protected MCPullDownView mPullDownView;
	protected ListView mListView;
	protected Long mLastUpdateDate;
	
	/**
	 * 调用此方法之前，必须先调用setContentView(int layoutResId)。
	 */
	protected void initListView(){
		// Once both views have been found, later calls do nothing.
		if(mPullDownView == null || mListView == null){
			mPullDownView  = (MCPullDownView) findViewById(galleryResource.getViewId("mc_gallery_pd_list"));
			mPullDownView.setUpdateHandle(this);
			
			mListView = (ListView) findViewById(galleryResource.getViewId("mc_gallery_lv"));
			mLastUpdateDate = SharedPreferencesDBofGallery.getInstance(this).getListLastUpdateDate(getClass().getName());
			// A stored 0 is taken to mean no earlier update, so no time label is shown.
			if(0!=mLastUpdateDate){
				mPullDownView.setUpdateDate(timeToString(mLastUpdateDate));
			}
			
			mListView.setOnTouchListener(new View.OnTouchListener(){
				int mMotionY=0;
				int deltaY = 0;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					int y = (int)event.getY();
					
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						mMotionY = y;
						break;
					case MotionEvent.ACTION_MOVE:
						deltaY = y-mMotionY;
						
						// Dragging upward (deltaY below 0) collapses the header unless it is
						// already closed, the same check resetPullDownView makes.
						if(0>deltaY){
							if(mPullDownView.getState()!=MCPullDownView.STATE_CLOSE){
								mPullDownView.end();
							}
						}
						
						break;
					}
					// Returning false leaves the event to the ListView, so scrolling still works.
					return false;
				}
			});
		}
	}
	
	/**
	 * 更新完数据后调用此方法，记录并显示本次更新时间。
	 */
	protected void endUpdate(){
		mLastUpdateDate = System.currentTimeMillis();
		// The time is saved before the header is touched, so it is recorded even when the header
		// is not set up.
		SharedPreferencesDBofGallery.getInstance(this).updateListLastUpdateDate(getClass().getName(),mLastUpdateDate);
		
		if(null != mPullDownView){
			mPullDownView.endUpdate(timeToString(mLastUpdateDate));
			mPullDownView.setEnable(true);
		}
	}
	
	/**
	 * 重置下拉视图的状态（正在更新时除外）。
	 */
	protected void resetPullDownView(){
		
		if(mPullDownView != null && mPullDownView.getState() != MCPullDownView.STATE_CLOSE){
			mPullDownView.end();
		}
	}
	
	/**
	 * 设置mPullDownView.setUpdateHandle(this)的时候必须要实现UpdateHandle Interface 。
	 */
	@Override
	public void onHeadLoading() {
		if(mPullDownView != null && mListView != null){
			mPullDownView.update();
			mPullDownView.setEnable(false);
		}
	}
	
	/**
	 * Times within the last minute, and any future time, give "just now": a time 30 s ago makes
	 * millisAgo 30000, which is at most 60000. Older positive times are formatted by DateUtil,
	 * while an older time of 0 or less gives an empty string.
	 */
	protected String timeToString(long time){
		
		String timeText = "";
		long now = Calendar.getInstance().getTimeInMillis();
		long millisAgo = now-time;
		
		if(DateUtils.MINUTE_IN_MILLIS>=millisAgo){
			timeText = getResources().getString(galleryResource.getStringId("mc_gallery_just_now"));
		}else if(0<time){
			timeText = DateUtil.getFormatTime(time);
		}
		
		return timeText;
	}
}
