/*
 * Exercises the wall of the home page's first board for type 1 and, in its last case, the
 * recommend wall. Each test publishes pictures through the base helpers, opens the tab and reaches
 * the FallWallFragment through a static field, then polls the tile count, footer text, toasts and
 * last-update text. Loading, pull-down refresh and the load-more footer are checked both with the
 * server up and after it is stopped, and one case seeds MCGalleryCache before the wall opens so
 * the wall shows that seeded model.
 */
package com.brasanix.gallery.android.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.FirstPageActivity1;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.RecommendActivity1;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter1;
import com.brasanix.gallery.android.ui.activity.fragment.FallWallFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wall of the home page's first board ("all pictures"): load, pull-down refresh, load more. */
public class FallWallFragmentTest extends WallsTestBase {

	/**
	 * Kept in a field so a test can check whether the tab's activity has been destroyed.
	 */
	private ActivityController<FirstPageActivity1> tab;

	private FallWallFragment openFirstWall() {
		tab = open(FirstPageActivity1.class, currentTabContent(launchHomeAs(1)));
		// The adapter's static fragment map is filled only once the pager creates page 0, so this
		// polls for that entry.
		waitFor(() -> FallWallFragmentAdapter1.fragmentMap.get(0) != null);
		return FallWallFragmentAdapter1.fragmentMap.get(0);
	}

	@Test
	public void j8_wallLoadsAndAPullDownShowsTheNewPicture() throws Exception {
		signIn("alice");
		publish("Sea", 1);
		FallWallFragment wall = openFirstWall();
		waitFor(() -> tiles(wall) == 1);
		assertEquals(string("mc_gallery_home_page_load_done_text"), footerText(wall));

		publish("Owl", 2);
		pullDown(wall);
		waitFor(() -> tiles(wall) == 2);
		// A successful refresh rewrites the pull-down header to say it was updated just now.
		assertTrue(texts(wall.getView()).contains(string("mc_gallery_last_update") + " "
				+ string("mc_gallery_just_now")));
	}

	@Test
	public void j8_pullDownWithTheServerDownWarnsAndKeepsTheWall() throws Exception {
		signIn("alice");
		publish("Sea", 1);
		FallWallFragment wall = openFirstWall();
		waitFor(() -> tiles(wall) == 1);
		server.stop();
		pullDown(wall);
		// Waits for the connection-failure toast in particular, then checks the one tile is still
		// there.
		waitFor(() -> string("mc_forum_error_connection_fail").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, tiles(wall));
	}

	/** The first wall over 31 pictures, showing its first page of 30. */
	private FallWallFragment firstWallOf31() throws Exception {
		// Thirty-one pictures give a full first page of 30 and one picture for the next page.
		signIn("alice");
		for (int i = 1; i <= 31; i++) {
			publish("Picture " + i, 1);
		}
		FallWallFragment wall = openFirstWall();
		waitFor(() -> tiles(wall) == 30);
		return wall;
	}

	@Test
	public void j9_footerLoadsTheNextPage() throws Exception {
		FallWallFragment wall = firstWallOf31();
		assertEquals(string("mc_gallery_home_page_load_more_text"), footerText(wall));

		wallView(wall, "mc_gallery_load_more_layout").performClick();
		waitFor(() -> tiles(wall) == 31);
		assertEquals(string("mc_gallery_home_page_load_done_text"), footerText(wall));
	}

	@Test
	public void j8_aPictureOfUnknownRatioShowsAsASquare() throws Exception {
		signIn("alice");
		publish("Sea", 1);
		// Takes the published model, sets its ratio to 0 and puts it in the cache under the same
		// -1 key before the wall opens, so the wall lays out this model.
		GalleryModel sea = new GalleryAllServiceImpl(app).getGalleryListByBoard(-1, 1, 30, true).get(0);
		sea.setRatio(0);
		MCGalleryCache.getInstance().getGalleryModelsMap().put(-1, new ArrayList<GalleryModel>(Arrays.asList(sea)));
		FallWallFragment wall = openFirstWall();
		waitFor(() -> tiles(wall) == 1);
		// With no usable ratio the tile's height must equal its width.
		assertEquals(firstTile(wall).getLayoutParams().height, firstTile(wall).getWidth());
	}

	@Test
	public void j9_leavingWhileTheNextPageLoadsEndsTheLoad() throws Exception {
		FallWallFragment wall = firstWallOf31();
		// The tab controller is needed so the activity can be left while the next page is still
		// loading.
		tapThenLeave(wallView(wall, "mc_gallery_load_more_layout"), tab);
		assertTrue(tab.get().isDestroyed());
	}

	@Test
	public void j9_footerWithTheServerDownWarnsAndOffersMoreAgain() throws Exception {
		HomePageActivity home = launchHomeAs(1);
		// The server is stopped before the recommend tab opens, so its first load already fails
		// and shows the first toast.
		server.stop();
		view(home, "mc_gallery_recommend_btn").performClick();
		currentTab(home);
		FallWallFragment wall = RecommendActivity1.fallWallFragment;
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		wallView(wall, "mc_gallery_load_more_layout").performClick();
		// The footer retry fails too, so the count reaches two, the footer still offers more and
		// the wall has no tiles.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(string("mc_forum_error_connection_fail"), ShadowToast.getTextOfLatestToast());
		assertEquals(string("mc_gallery_home_page_load_more_text"), footerText(wall));
		assertEquals(0, tiles(wall));
	}
}
