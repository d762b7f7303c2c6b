/*
 * Drives the first home tab through Robolectric. Each test launches the home page with
 * launchHomeAs(1), casts its current tab to FirstPageActivity1 and clicks views it looks up by
 * resource name. One test publishes a picture, opens the board menu, picks the third board, and
 * checks that the pager, the title and the menu's selection marks all follow the choice. The other
 * tests check that Back closes an open menu before it prompts, that cancelling the exit prompt
 * keeps the activity, and that the channel button starts WebViewActivity with the channel URL.
 */
package com.brasanix.gallery.android.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brasanix.gallery.android.ui.activity.FirstPageActivity1;
import com.brasanix.gallery.android.ui.activity.WebViewActivity;
import com.brasanix.gallery.android.ui.activity.adapter.FallWallFragmentAdapter1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The type 1 home page: the board pager and its menu, the channel button and the exit dialog. */
public class FirstPageActivity1Test extends WallsTestBase {

	/**
	 * The cast throws ClassCastException if home type 1 puts any other activity in the first tab.
	 */
	private FirstPageActivity1 openHome() {
		return (FirstPageActivity1) currentTab(launchHomeAs(1));
	}

	private View menu(FirstPageActivity1 first) {
		return view(first, "mc_gallery_category_menu_layout");
	}

	@Test
	public void j3_boardMenuOpensTheChosenBoardsWall() throws Exception {
		signIn("alice");
		// The wall at pager position 2 is later expected to hold exactly this one picture.
		publish("Owl", 2);
		FirstPageActivity1 first = openHome();
		view(first, "mc_gallery_category_btn").performClick();
		assertEquals(View.VISIBLE, menu(first).getVisibility());
		GridView grid = (GridView) view(first, "mc_gallery_category_layout");
		// The menu grid fills in asynchronously, so the test waits for all four boards before it
		// reads any cells.
		waitFor(() -> grid.getChildCount() == 4);
		// Child 2 is the third board. The cell reuses the grid's id name, so findViewById on the
		// cell returns the cell's own clickable layout, not the grid.
		View animals = grid.getChildAt(2).findViewById(id("mc_gallery_category_layout"));
		assertEquals("Animals", ((TextView) animals.findViewById(id("mc_gallery_category_text"))).getText());
		// Before any choice, only the board at index 0 is marked.
		assertEquals(Arrays.asList(true, false, false, false), marks(grid));

		animals.performClick();
		assertEquals(View.GONE, menu(first).getVisibility());
		// Grid position 2 maps to pager item 2, so the menu cells and the pager pages line up.
		assertEquals(2, ((ViewPager) view(first, "mc_gallery_fall_wall_viewpager")).getCurrentItem());
		assertEquals("Animals", ((TextView) view(first, "mc_gallery_title_text")).getText().toString());
		// fragmentMap is static and keyed by pager position, so the Animals wall is entry 2.
		waitFor(() -> tiles(FallWallFragmentAdapter1.fragmentMap.get(2)) == 1);
		view(first, "mc_gallery_category_btn").performClick();
		// Reopening the menu gives it time to redraw its marks, after which only index 2 is
		// selected.
		idle(100);
		assertEquals(Arrays.asList(false, false, true, false), marks(grid));
	}

	/** Which boards the menu marks as the current one, as laid out. */
	private List<Boolean> marks(GridView grid) {
		// The list has one entry per laid-out child, so its length is getChildCount().
		List<Boolean> marks = new ArrayList<Boolean>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			marks.add(grid.getChildAt(i).findViewById(id("mc_gallery_category_layout")).isSelected());
		}
		return marks;
	}

	@Test
	public void j3_backWithTheBoardMenuOpenOnlyClosesIt() {
		FirstPageActivity1 first = openHome();
		view(first, "mc_gallery_category_btn").performClick();
		// With the menu open, Back hides it, and no dialog is ever created, so the latest one
		// stays null.
		first.onBackPressed();
		assertEquals(View.GONE, menu(first).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void j32_backAsksBeforeQuittingAndCancelStays() {
		FirstPageActivity1 first = openHome();
		first.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(string("mc_gallery_home_page_exit_text"), shadowOf(dialog).getMessage().toString());
		assertEquals(string("mc_gallery_dialog_confirm"),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Confirming ends the process (System.exit), so only the cancel path runs here.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits for the dialog to report that it is hidden before checking that the activity is
		// not finishing.
		waitFor(() -> !dialog.isShowing());
		assertFalse(first.isFinishing());
	}

	@Test
	public void j33_channelButtonOpensTheChannelPage() {
		FirstPageActivity1 first = openHome();
		View channel = view(first, "mc_gallery_ad_channel_btn");
		assertEquals(View.VISIBLE, channel.getVisibility());
		channel.performClick();
		Intent intent = nextStarted(first);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// The "url" extra carries the channel URL taken from the string resources.
		assertEquals(string("mc_ad_channel_url"), intent.getStringExtra("url"));
		WebViewActivity page = startIntent(intent);
		// Takes the first child of the content frame as the WebView, so the cast depends on that
		// layout.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The last URL loaded by the shadow shows that the page opened the URL it was given.
		assertEquals(string("mc_ad_channel_url"), shadowOf(web).getLastLoadedUrl());
	}
}
