/*
 * Checks gallery type 2's walls end to end: each test puts topics, favourites or comments on the
 * server through the base class helpers, starts a screen, polls with waitFor until the wall's
 * MCGridViewItem tiles are laid out, then compares tile titles, their order and the footer text.
 * The board list, the shared MCGalleryCache and the server carry state across the steps of a test,
 * so the order of setup calls matters. In particular loadBoards must run after topics exist and
 * before the home screen starts, and failure cases stop the server only after the wall has loaded
 * once.
 */
package com.brasanix.gallery.android.type2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.MCGalleryCache;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.FirstPageActivity2;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.RecommendActivity2;
import com.brasanix.gallery.android.ui.activity.UserOptionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Type 2's walls: the home board grid (J4), the hot wall (J6), the MultiFallWallFragment (J8, J9) and a user's walls (J26). */
public class Type2WallsTest extends Type2TestBase {

	/**
	 * Returns the pager page's root view at a position; it may be null until that fragment's view
	 * exists, and tiles(null) then gives an empty list, so a waitFor on it simply polls again.
	 */
	private View boardWall(FirstPageActivity2 first, int position) {
		ViewPager pager = (ViewPager) view(first, "mc_galelry_view_pager");
		// The adapter hands back the fragment it already holds for that position, so this reads
		// the page the user sees rather than building a separate one.
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
		return page.getView();
	}

	/**
	 * Finds the first touchable Button whose text equals the board name exactly, and fails the
	 * test if none matches.
	 */
	private Button boardButton(FirstPageActivity2 first, String name) {
		for (View v : first.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && name.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
		}
		throw new AssertionError("no board button " + name);
	}

	@Test
	public void j4_boardGridOpensTheBoardWallAndBackOrHomeReturnsToTheGrid() throws Exception {
		// Sunset goes to board id 1 and Cat to board id 2; the assertions below show them as
		// "Landscapes" at pager item 0 and "Animals" at pager item 1.
		signIn("ann");
		publish("Sunset", 1);
		publish("Cat", 2);
		loadBoards();
		HomePageActivity home = startIntent(new Intent(app, HomePageActivity.class));
		FirstPageActivity2 first = (FirstPageActivity2) currentTab(home);
		View pager = view(first, "mc_galelry_view_pager");
		TextView title = (TextView) view(first, "mc_gallery_title_text");

		boardButton(first, "Animals").performClick();
		waitFor(() -> tileTitles(boardWall(first, 1)).contains("Cat"));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(1, ((ViewPager) pager).getCurrentItem());
		assertEquals("Animals", title.getText().toString());
		assertEquals(Collections.singletonList("Cat"), tileTitles(boardWall(first, 1)));

		// Back on a board wall must not finish the activity: it hides the pager and puts the grid
		// title back.
		first.onBackPressed();
		assertFalse(first.isFinishing());
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(string("mc_gallery_home_page_category"), title.getText().toString());
		// The grid's board buttons are rebuilt after back, so the next click waits until both
		// names are shown again.
		waitFor(() -> texts(first.getWindow().getDecorView()).containsAll(Arrays.asList("Landscapes", "Animals")));

		boardButton(first, "Landscapes").performClick();
		waitFor(() -> tileTitles(boardWall(first, 0)).contains("Sunset"));
		assertEquals("Landscapes", title.getText().toString());
		// The home bar's first-tab button resets the board view the same way back does.
		view(home, "mc_gallery_first_btn").performClick();
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(string("mc_gallery_home_page_category"), title.getText().toString());
	}

	@Test
	public void j4_withNoBoardsTheHomeShowsNoGridAndBackAsksToExit() {
		((GalleryApplication) app).setCategoryList(new ArrayList<CategoryModel>());
		FirstPageActivity2 first = startIntent(new Intent(app, FirstPageActivity2.class));
		assertEquals(0, ((android.view.ViewGroup) view(first, "mc_gallery_fragment_container")).getChildCount());
		first.onBackPressed();
		assertEquals(string("mc_gallery_home_page_exit_text"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void j6_hotWallShowsTheMostFavouredTopicFirst() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		publish("Cat", 2);
		// After this favourite call the expected order is Sunset before Cat.
		new GalleryAllServiceImpl(app).addFavoriteTopic(1, 1);
		RecommendActivity2 hot = startIntent(new Intent(app, RecommendActivity2.class));
		// Tiles can exist before their titles are filled, so the order is read only once both
		// tiles carry a non-empty title.
		waitFor(() -> tiles(hot).size() == 2 && !tileTitles(hot.getWindow().getDecorView()).contains(""));
		assertEquals(Arrays.asList("Sunset", "Cat"), tileTitles(hot.getWindow().getDecorView()));
	}

	@Test
	public void j6_emptyHotWallSaysThereIsNothingMore() {
		RecommendActivity2 hot = startIntent(new Intent(app, RecommendActivity2.class));
		waitFor(() -> texts(hot.getWindow().getDecorView()).contains(string("mc_gallery_home_page_load_done_text")));
		assertTrue(tiles(hot).isEmpty());
	}

	@Test
	public void j8_wallLoadsAndPullDownShowsANewTopic() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		RecommendActivity2 hot = startIntent(new Intent(app, RecommendActivity2.class));
		View root = hot.getWindow().getDecorView();
		waitFor(() -> tileTitles(root).contains("Sunset"));
		// Cat is published after the first load, so only the pull-down refresh can bring it onto
		// the wall.
		publish("Cat", 2);
		pullDown(view(hot, "mc_gallery_pulldown_scroll"));
		waitFor(() -> tiles(hot).size() == 2 && tileTitles(root).contains("Cat"));
		assertTrue(texts(root).contains(string("mc_gallery_home_page_load_done_text")));
	}

	@Test
	public void j8_pullDownWithTheServerDownKeepsTheTilesAndWarns() throws Exception {
		signIn("ann");
		publish("Sunset", 1);
		RecommendActivity2 hot = startIntent(new Intent(app, RecommendActivity2.class));
		View root = hot.getWindow().getDecorView();
		waitFor(() -> tileTitles(root).contains("Sunset"));
		// With the server stopped, the refresh must fail without clearing the Sunset tile; any
		// toast marks that the failure has been handled.
		server.stop();
		pullDown(view(hot, "mc_gallery_pulldown_scroll"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Collections.singletonList("Sunset"), tileTitles(root));
	}

	/** The hot wall over 31 pictures, showing its first page of 30. */
	private ActivityController<RecommendActivity2> hotWallOf31() throws Exception {
		// Thirty-one topics fill one page of 30 and leave exactly one for the next page. The
		// controller is returned so a test can also drive the activity's lifecycle.
		signIn("ann");
		for (int i = 1; i <= 31; i++) {
			publish("Pic " + i, 1);
		}
		ActivityController<RecommendActivity2> hot = open(RecommendActivity2.class, new Intent(app, RecommendActivity2.class));
		waitFor(() -> tiles(hot.get()).size() == 30);
		return hot;
	}

	@Test
	public void j9_loadMoreFooterAddsTheNextPage() throws Exception {
		RecommendActivity2 hot = hotWallOf31().get();
		View root = hot.getWindow().getDecorView();
		assertTrue(texts(root).contains(string("mc_gallery_home_page_load_more_text")));
		view(hot, "mc_gallery_load_more_layout").performClick();
		waitFor(() -> tiles(hot).size() == 31);
		assertTrue(texts(root).contains(string("mc_gallery_home_page_load_done_text")));
	}

	@Test
	public void j9_loadMoreWithTheServerDownKeepsTheFooterOffering() throws Exception {
		RecommendActivity2 hot = hotWallOf31().get();
		View root = hot.getWindow().getDecorView();
		server.stop();
		// The spinner is looked up before the click so the same view can be checked both while the
		// load runs and after it fails.
		View spinner = view(hot, "mc_gallery_load_more_pb");
		view(hot, "mc_gallery_load_more_layout").performClick();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() == View.GONE);
		assertEquals(30, tiles(hot).size());
		assertTrue(texts(root).contains(string("mc_gallery_home_page_load_more_text")));
		// The detail screen pages through the wall's cache (the hot wall's board id is -2).
		assertEquals(30, MCGalleryCache.getInstance().getGalleryModelsMap().get(-2).size());
	}

	@Test
	public void j9_leavingWhileTheNextPageLoadsEndsTheLoad() throws Exception {
		ActivityController<RecommendActivity2> hot = hotWallOf31();
		// Taps the footer and then leaves the screen while the next page is still loading; the
		// activity must end up destroyed.
		tapThenLeave(view(hot.get(), "mc_gallery_load_more_layout"), hot);
		assertTrue(hot.get().isDestroyed());
	}

	@Test
	public void j26_userWallsShowThatUsersFavouritesCommentsAndUploads() throws Exception {
		signIn("bob");
		for (String title : new String[] {"Bob sea", "Bob hills", "Bob parrot", "Bob owl"}) {
			publish(title, 1);
		}
		// The id returned for alice is passed as userId below, so all three walls are alice's; her
		// favourites and comments follow this sign-in.
		long alice = signIn("alice");
		publish("Alice dunes", 1);
		publish("Alice cat", 2);
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		service.addFavoriteTopic(1, 1);
		service.addFavoriteTopic(1, 4);
		comment(1, 2, "Nice", -1);
		comment(1, 3, "Nice", -1);
		// Each row pairs a user_opt value with the two titles its wall must show. In every row the
		// later-published topic comes first, for example "Bob owl" before "Bob sea".
		String[][] walls = {{"1", "Bob owl", "Bob sea"}, {"2", "Bob parrot", "Bob hills"}, {"3", "Alice cat", "Alice dunes"}};
		for (String[] wall : walls) {
			UserOptionActivity screen = startIntent(new Intent(app, UserOptionActivity.class)
					.putExtra("user_opt", Integer.parseInt(wall[0])).putExtra("userId", alice));
			View root = screen.getWindow().getDecorView();
			// The lambda captures this pass's screen and root, so every wall is polled on its own
			// activity.
			waitFor(() -> tiles(screen).size() == 2 && !tileTitles(root).contains(""));
			assertEquals(wall[0], Arrays.asList(wall[1], wall[2]), tileTitles(root));
		}
	}
}
