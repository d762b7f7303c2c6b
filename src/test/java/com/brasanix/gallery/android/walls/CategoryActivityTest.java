/*
 * Covers type 3's Category tab: a board row either opens the picture detail screen or warns that
 * the board is empty. The detail screen can open that board's wall for a result, and the picture
 * picked there moves the detail pager. Robolectric's shadows carry the started intents and results
 * between screens, so each activity is started by hand from the intent the previous one produced.
 */
package com.brasanix.gallery.android.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brasanix.gallery.android.ui.activity.CategoryActivity;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.ImageFallWallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Type 3: the Category tab, the detail it opens, and picking from the board's wall. */
public class CategoryActivityTest extends WallsTestBase {

	/**
	 * Starts home as gallery type 3 and switches to the Category tab.
	 */
	private CategoryActivity openCategoryTab() {
		HomePageActivity home = launchHomeAs(3);
		view(home, "mc_gallery_category_btn").performClick();
		return (CategoryActivity) currentTab(home);
	}

	/** The grid's row of the given board, as the user sees it. */
	private View row(CategoryActivity category, String boardName) {
		GridView grid = (GridView) view(category, "mc_gallery_category_layout");
		// The grid is filled asynchronously; three children is the point at which every board row
		// is present.
		waitFor(() -> grid.getChildCount() == 3);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView text = grid.getChildAt(i).findViewById(id("mc_gallery_category_text"));
			if (boardName.equals(text.getText().toString())) {
				// Returns the row's inner layout, which is the view that handles the click, not
				// the row root.
				return grid.getChildAt(i).findViewById(id("mc_gallery_category_layout"));
			}
		}
		throw new AssertionError("no row " + boardName);
	}

	@Test
	public void j7_categoryOpensTheBoardAndAPickFromItsWallComesBack() throws Exception {
		signIn("alice");
		publish("Sea", 1);
		publish("Hill", 1);
		CategoryActivity category = openCategoryTab();
		row(category, "Landscapes").performClick();
		// Sea and Hill are both in board 1, so the row opens the detail screen, flagged as coming
		// from the Category tab, on the first picture.
		Intent detailIntent = nextStarted(category);
		assertTrue(detailIntent.getBooleanExtra("isCategoryActivity", false));
		ImageDetailActivity3 detail = startIntent(detailIntent);
		ViewPager pager = (ViewPager) view(detail, "mc_gallery_image_detail_view_paper");
		assertEquals(0, pager.getCurrentItem());

		view(detail, "mc_gallery_category_btn").performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ImageFallWallActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(1L, forResult.intent.getLongExtra("boardId", 0));
		ImageFallWallActivity wallActivity = startIntent(forResult.intent);
		// The wall fragment is read from a static field of the activity, and the test waits until
		// both pictures are laid out.
		waitFor(() -> tiles(ImageFallWallActivity.fallWallFragment) == 2);
		// The first tile of the second column is the wall's second picture.
		View second = ((ViewGroup) wallView(ImageFallWallActivity.fallWallFragment,
				"mc_gallery_waterfall_column_two")).getChildAt(0);
		second.performClick();
		assertTrue(wallActivity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wallActivity).getResultCode());

		// Hands the wall's result back to the detail screen, which moves its pager from picture 0
		// to picture 1.
		shadowOf(detail).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(wallActivity).getResultIntent());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void j7_aBoardWithNoPicturesSaysSoUntilOneIsPublished() throws Exception {
		CategoryActivity category = openCategoryTab();
		// With no picture in board 2, the click shows the no-data toast instead of starting the
		// detail screen.
		row(category, "Animals").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string("mc_gallery_warn_no_such_data"), ShadowToast.getTextOfLatestToast());
		signIn("alice");
		publish("Owl", 2);
		// The same row is fetched again, which re-waits for the grid, and now starts the detail
		// screen.
		row(category, "Animals").performClick();
		assertEquals(ImageDetailActivity3.class.getName(), nextStarted(category).getComponent().getClassName());
	}
}
