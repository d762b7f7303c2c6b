package com.brasanix.gallery.android.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.service.impl.helper.GalleryAllServiceImplHelper;
import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/** Helpers of the Mine tests: the Mine tab, comments that make notices, and the stand-in screens' controls. */
public abstract class MineTestBase extends AppTestBase {

	/**
	 * Each test starts as a fresh install. The app's store is a static singleton that outlives a
	 * test, and a stored board list makes the splash screen wait on the paused clock.
	 */
	@Before
	public void forgetStoredBoards() {
		SharedPreferencesDBofGallery.getInstance(app).setBoardListJsonStr("");
	}

	/** Launches the app signed in and opens the Mine tab, as its button does. */
	public Activity openMine() {
		HomePageActivity home = launchHome();
		view(home, "mc_gallery_mine_btn").performClick();
		return currentTab(home);
	}

	/** Comments as the signed-in user, as the app's comment screens do; a quote answers toReplyId. */
	public void reply(long topicId, String text, long toReplyId) {
		String content = GalleryAllServiceImplHelper.createPublishTopicJson(text, "\u00df", "\u00e1");
		String error = new GalleryAllServiceImpl(app).replyTopic(1, topicId, content, "", toReplyId, toReplyId > 0);
		if (error != null) {
			throw new AssertionError("reply failed: " + error);
		}
	}

	/** alice's picture "Sunset" (topic 1) with bob's comment and bob's quote of alice's own comment. */
	public void noticesForAlice() throws Exception {
		signIn("alice");
		publish("Sunset", 1);
		reply(1, "Taken at dusk", -1);
		signIn("bob");
		reply(1, "Lovely!", -1);
		reply(1, "Which beach?", 1);
		signIn("alice");
	}

	/** The views of a type under a view, in layout order. */
	public static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return out;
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
