package com.brasanix.gallery.android.walls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

/** What the wall tests share: the wall's views. */
public abstract class WallsTestBase extends AppTestBase {

	protected View wallView(FallWallFragment wall, String idName) {
		return wall.getView().findViewById(id(idName));
	}

	/** The pictures the wall shows, over its three columns. */
	protected int tiles(FallWallFragment wall) {
		if (wall == null || wall.getView() == null) {
			return 0;
		}
		return ((ViewGroup) wallView(wall, "mc_gallery_waterfall_column_first")).getChildCount()
				+ ((ViewGroup) wallView(wall, "mc_gallery_waterfall_column_two")).getChildCount()
				+ ((ViewGroup) wallView(wall, "mc_gallery_waterfall_column_three")).getChildCount();
	}

	/** The first picture of the wall (the first column's top). */
	protected View firstTile(FallWallFragment wall) {
		return ((ViewGroup) wallView(wall, "mc_gallery_waterfall_column_first")).getChildAt(0);
	}

	protected String footerText(FallWallFragment wall) {
		return ((TextView) wallView(wall, "mc_gallery_fall_wall_loadmore_text")).getText().toString();
	}

	/** Pulls the wall's pull-down view down and lets go, as a finger would. */
	protected void pullDown(FallWallFragment wall) {
		pullDown(wallView(wall, "mc_gallery_pulldown_scroll"));
	}
}
