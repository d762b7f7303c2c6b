/*
 * Checks the start-up flow and the tabs of HomePageActivity. The launch test reads the static
 * board list in GalleryApplication: the all-images string comes first, followed by the three
 * boards the test server gives. The server-down test starts the splash screen with the server
 * stopped and expects HomePageActivity to start anyway, with a connection-failure toast. The tab
 * tests compare the TabHost's string tags, and the Mine tab shows that a signed-out tap first goes
 * through the login screen.
 */
package com.brasanix.gallery.android.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.ui.activity.FirstPageActivity1;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.RecommendActivity1;
import com.brasanix.gallery.android.ui.activity.SplashScreenActivity;
import com.brasanix.gallery.android.ui.activity.UserHomePageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start (splash screen and board list) and the home page's tabs. */
public class HomePageActivityTest extends WallsTestBase {

	/**
	 * Tab tags are the strings "0", "1" and "3", not indexes.
	 */
	private String currentTag(HomePageActivity home) {
		return home.getTabHost().getCurrentTabTag();
	}

	@Test
	public void j1_launchLoadsTheBoardsAndOpensTheHomePage() {
		HomePageActivity home = launchHomeAs(1);
		List<String> boards = new ArrayList<String>();
		for (CategoryModel board : GalleryApplication.getCategoryList()) {
			boards.add(board.getBoardName());
		}
		// The all-images entry is the localized resource; the remaining names come from the test
		// server in server order.
		assertEquals(List.of(string("mc_gallery_splash_screen_all_image_category"), "Landscapes", "Animals",
				"Editors' picks"), boards);
		FirstPageActivity1 first = (FirstPageActivity1) currentTab(home);
		assertEquals(string("mc_gallery_splash_screen_all_image_category"),
				((TextView) view(first, "mc_gallery_title_text")).getText().toString());
	}

	@Test
	public void j1_serverDownWarnsAndStillOpensTheHomePage() {
		// Stopping the server before the splash screen starts makes the board load fail.
		server.stop();
		SplashScreenActivity splash = start(SplashScreenActivity.class,
				new Intent(app, SplashScreenActivity.class).setAction(Intent.ACTION_MAIN));
		Intent next = nextStarted(splash);
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(string("mc_forum_error_connection_fail"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j2_tabsSwitchAndReTappingHomeGoesBackToTheFirstBoard() {
		HomePageActivity home = launchHomeAs(1);
		FirstPageActivity1 first = (FirstPageActivity1) currentTab(home);
		((ViewPager) view(first, "mc_gallery_fall_wall_viewpager")).setCurrentItem(1);
		TextView title = (TextView) view(first, "mc_gallery_title_text");
		assertEquals("Landscapes", title.getText().toString());

		view(home, "mc_gallery_recommend_btn").performClick();
		assertEquals("1", currentTag(home));
		assertTrue(currentTab(home) instanceof RecommendActivity1);
		view(home, "mc_gallery_first_btn").performClick();
		assertEquals("0", currentTag(home));
		// A second tap on the home button while already on it returns to board 0, so the title
		// goes back to the all-images string.
		view(home, "mc_gallery_first_btn").performClick();
		assertEquals(string("mc_gallery_splash_screen_all_image_category"), title.getText().toString());
	}

	@Test
	public void j2_mineWhileSignedOutAsksToSignInAndOpensAfterIt() {
		HomePageActivity home = launchHomeAs(1);
		view(home, "mc_gallery_mine_btn").performClick();
		// While signed out, the tab stays on "0" and a login screen is started instead.
		assertEquals("0", currentTag(home));
		UserLoginFragmentActivity login = startIntent(nextStarted(home));
		// The login screen's first content child is a form: child 0 is the name field and child 1
		// the submit button.
		LinearLayout form = (LinearLayout) ((ViewGroup) login.findViewById(android.R.id.content))
				.getChildAt(0);
		((EditText) form.getChildAt(0)).setText("alice");
		form.getChildAt(1).performClick();
		waitFor(login::isFinishing);

		// The Mine tab opens only after the home page is paused and resumed, which happens here
		// once login finishes.
		homeController.pause().resume();
		assertEquals("3", currentTag(home));
		assertTrue(currentTab(home) instanceof UserHomePageActivity);
	}
}
