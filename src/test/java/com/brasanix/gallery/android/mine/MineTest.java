/*
 * Checks the Mine tab's user home and the screens it reaches. Each button must start the expected
 * activity with the right extras and user id. A signed-out Mine tap must start sign-in and leave
 * the home on tab 0, and the forum config's message hooks must open the message screens. Signing
 * out and then signing in another user must show that new user. The last test drives pause and
 * resume on the home and Mine controllers by hand so both see the lifecycle their tab placement
 * gives them.
 */
package com.brasanix.gallery.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.UserHomePageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The Mine tab's user home and the SDK screens its controls and hooks open. */
public class MineTest extends MineTestBase {

	@Test
	public void j25_mineControlsOpenTheirScreensWithTheUser() throws Exception {
		long userId = signIn("alice");
		Activity mine = openMine();
		assertTrue(mine instanceof UserHomePageActivity);
		View page = mine.getWindow().getDecorView();
		waitFor(() -> texts(page).contains("alice"));
		// Each row holds the button text, the simple class name of the activity it must start, an
		// extra key to check or null, and that extra's expected value as a string. The Icon row
		// expects an empty imageUrl.
		String[][] routes = {
				{"Topics", "UserOptionActivity", "user_opt", "3"},
				{"Replies", "UserOptionActivity", "user_opt", "2"},
				{"Favorites", "UserOptionActivity", "user_opt", "1"},
				{"Following", "FanOrFollowActivity", "friendType", "2"},
				{"Fans", "FanOrFollowActivity", "friendType", "1"},
				{"Settings", "SettingFragmentActivity", null, null},
				{"Messages", "MessageFragmentActivity", null, null},
				{"Icon", "PointImageViewActivity", "imageUrl", ""}};
		for (String[] route : routes) {
			button(page, route[0]).performClick();
			Intent started = nextStarted(mine);
			assertTrue(route[0], started.getComponent().getClassName().endsWith("." + route[1]));
			if (route[2] != null) {
				// String.valueOf lets one comparison cover int and String extras. A missing extra
				// reads as "null" and fails.
				assertEquals(route[0], route[3], String.valueOf(started.getExtras().get(route[2])));
			}
			// Only the option and follower screens are expected to carry the signed-in user's id.
			if (route[1].equals("UserOptionActivity") || route[1].equals("FanOrFollowActivity")) {
				assertEquals(route[0], userId, started.getLongExtra("userId", 0));
			}
		}
	}

	@Test
	public void j25_mineWhileSignedOutOpensTheSignInScreen() {
		HomePageActivity home = launchHome();
		view(home, "mc_gallery_mine_btn").performClick();
		assertEquals(UserLoginFragmentActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Tag "0" shows the home stayed on its first tab instead of switching to Mine.
		assertEquals("0", home.getTabHost().getCurrentTabTag());
	}

	@Test
	public void j30_messageHooksOpenTheMessagesScreen() {
		HomePageActivity home = launchHome();
		// The hooks are called on the forum config directly. onBeatClickListener returns an
		// intent, and the screen it opens must show "messageTap: 2" for the argument 2.
		MCForumHelper.getForumConfig().onMessageClick(home);
		assertEquals(MessageFragmentActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		Activity messages = startIntent(MCForumHelper.getForumConfig().onBeatClickListener(home, 2));
		assertTrue(texts(messages.getWindow().getDecorView()).contains("messageTap: 2"));
	}

	/**
	 * The Mine tab's activity is kept as a TabHost keeps it: paused when its tab is left or covered,
	 * resumed when it shows again.
	 */
	@Test
	public void j31_signOutThenSigningInAnotherUserThroughMineShowsThatUser() throws Exception {
		signIn("dora");
		HomePageActivity home = launchHome();
		view(home, "mc_gallery_mine_btn").performClick();
		ActivityController<UserHomePageActivity> mine = open(UserHomePageActivity.class, currentTabContent(home));
		View page = mine.get().getWindow().getDecorView();
		waitFor(() -> texts(page).contains("dora"));
		button(page, "Settings").performClick();
		Activity settings = startIntent(nextStarted(mine.get()));
		// Both are paused because the settings screen now covers them.
		homeController.pause();
		mine.pause();
		button(settings.getWindow().getDecorView(), "Sign out").performClick();
		assertFalse(new UserServiceImpl(app).isLogin());
		Intent loginIntent = nextStarted(settings);
		assertEquals(UserLoginFragmentActivity.class.getName(), loginIntent.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		Activity login = startIntent(loginIntent);
		// Backing out of sign-in must finish it and leave the user signed out.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		mine.resume();
		homeController.resume();
		// Mine is shown again briefly and then paused. By then the home must have fallen back to
		// tab 0, because no one is signed in.
		mine.pause();
		assertEquals("0", home.getTabHost().getCurrentTabTag());

		view(home, "mc_gallery_mine_btn").performClick();
		login = startIntent(nextStarted(home));
		homeController.pause();
		View form = login.getWindow().getDecorView();
		// Only the first EditText, the user name, is filled.
		all(form, EditText.class).get(0).setText("finn");
		button(form, "Sign in").performClick();
		waitFor(login::isFinishing);
		homeController.resume();
		// Signing in through the Mine button must land the home on tab "3". Resuming the kept Mine
		// screen must then replace dora with finn.
		assertEquals("3", home.getTabHost().getCurrentTabTag());
		mine.resume();
		waitFor(() -> texts(page).contains("finn"));
	}
}
