/*
 * Drives MCPullDownView with synthetic touch sequences and counts how often its update handle is
 * asked to refresh. A second pull while a refresh runs must be ignored, and only endUpdate brings
 * the view back to a state where the next pull refreshes again.
 */
package com.brasanix.gallery.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-down over a list: one pull past the header hands one refresh to the update handle. */
@RunWith(RobolectricTestRunner.class)
public class MCPullDownViewTest {

	private int refreshes;

	/**
	 * A single downward drag of 390 pixels: down at y 10, four moves 30 ms apart, then up at the
	 * last position.
	 */
	private void pull(MCPullDownView view) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 60, 150, 250, 400 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	@Test
	public void eachPullHandsOneRefreshToTheUpdateHandle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MCPullDownView view = new MCPullDownView(activity, Robolectric.buildAttributeSet().build());
		view.addView(new ListView(activity));
		view.setUpdateHandle(new MCPullDownView.UpdateHandle() {
			@Override
			public void onHeadLoading() {
			}

			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		activity.setContentView(view);
		// Runs the pending main-looper work so the view has its layout before any touch arrives.
		shadowOf(Looper.getMainLooper()).idle();

		pull(view);
		assertEquals(1, refreshes);
		assertEquals(MCPullDownView.STATE_UPDATE, view.getState());
		pull(view);
		assertEquals("no second refresh while one runs", 1, refreshes);
		// Ends the running refresh; the value passed is the time text the view is given to show.
		view.endUpdate("12:00");
		assertEquals(MCPullDownView.STATE_CLOSE, view.getState());
		pull(view);
		assertEquals(2, refreshes);
	}
}
