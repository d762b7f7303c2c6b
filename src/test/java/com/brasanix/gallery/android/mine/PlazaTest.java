/*
 * Drives the Plaza tab through the app's delegate. A search for "fog" must list one result, and
 * tapping it starts the type 2 detail screen with that picture's model. Back must raise the exit
 * dialog, and cancelling keeps the screen. Asking the delegate for the user id while signed out
 * must answer 0 and start sign-in.
 */
package com.brasanix.gallery.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Plaza tab: the SDK's search hands a tapped result and Back to the app's delegate. */
public class PlazaTest extends MineTestBase {

	@Test
	public void j29_aSearchResultOpensItsDetailAndBackAsksBeforeQuitting() throws Exception {
		signIn("alice");
		publish("Sunset", 1);
		publish("Fog", 2);
		HomePageActivity home = launchHome();
		// a type-2 gallery (the splash screen has set the type from config.json)
		GalleryApplication.GALLERY_TYPE = 2;
		view(home, "mc_gallery_plaza_btn").performClick();
		Activity plaza = currentTab(home);
		all(plaza.getWindow().getDecorView(), EditText.class).get(0).setText("fog");
		button(plaza.getWindow().getDecorView(), "Search").performClick();
		ListView results = all(plaza.getWindow().getDecorView(), ListView.class).get(0);
		// Only "Fog" matches the search, so the wait ends at exactly one row.
		waitFor(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		Intent detail = nextStarted(plaza);
		assertEquals(ImageDetailActivity2.class.getName(), detail.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<GalleryModel> models = (ArrayList<GalleryModel>) detail.getSerializableExtra("galleryModels");
		// Fog is the second picture published, and the model handed to the detail screen must
		// carry topic id 2 and board id 2.
		assertEquals(2, models.get(0).getTopicId());
		assertEquals(2, models.get(0).getBoardId());

		plaza.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(string("mc_gallery_home_page_exit_text"), shadowOf(exit).getMessage().toString());
		// Cancel, not confirm: confirming ends the process (System.exit)
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the negative button the dialog must close and the Plaza screen must keep running.
		waitFor(() -> !exit.isShowing());
		assertFalse(plaza.isFinishing());
	}

	@Test
	public void j29_theUserIdWhileSignedOutAsksForSignIn() {
		HomePageActivity home = launchHome();
		// The signed-out lookup answers 0 and also starts the sign-in screen.
		assertEquals(0, PlazaConfig.getInstance().getPlazaDelegate().getUserId(home));
		assertEquals(UserLoginFragmentActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}
}
