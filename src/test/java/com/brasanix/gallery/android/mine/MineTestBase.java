package com.brasanix.gallery.android.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;

/** Helpers of the Mine tests: the Mine tab, comments that make notices, and the stand-in screens' controls. */
public abstract class MineTestBase extends AppTestBase {

	/** Launches the app signed in and opens the Mine tab, as its button does. */
	public Activity openMine() {
		HomePageActivity home = launchHome();
		view(home, "mc_gallery_mine_btn").performClick();
		return currentTab(home);
	}

	/** alice's picture "Sunset" (topic 1) with bob's comment and bob's quote of alice's own comment. */
	public void noticesForAlice() throws Exception {
		signIn("alice");
		publish("Sunset", 1);
		comment(1, 1, "Taken at dusk", -1);
		signIn("bob");
		comment(1, 1, "Lovely!", -1);
		comment(1, 1, "Which beach?", 1);
		signIn("alice");
	}

	public static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
