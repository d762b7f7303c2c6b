/*
 * Checks type 1's comment list: the detail's comments button starts it with the picture and
 * showInput false, it lists the server's comments, and going back hands the new count to the
 * detail.
 */
package com.brasanix.gallery.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.CommentsActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Type 1's comment list, opened from the detail's comments button. */
public class CommentsActivity1Test extends DetailTestBase {

	/**
	 * Clicks the button, takes the intent the detail started, copied through a parcel, and checks
	 * it targets the comment list.
	 */
	private Intent tapComments(ImageDetailActivity1 detail) {
		view(detail, "mc_gallery_look_comments_btn").performClick();
		Intent intent = parcelled(nextStarted(detail));
		assertEquals(CommentsActivity1.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void j14_listsTheCommentsAndHandsTheirCountBack() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		// Comments are added on the server after the detail has loaded, so its count is not yet 2.
		comment(models.get(0).getBoardId(), models.get(0).getTopicId(), "nice light", -1);
		comment(models.get(0).getBoardId(), models.get(0).getTopicId(), "great colours", -1);
		Intent intent = tapComments(detail);
		assertEquals(models.get(0).getTopicId(), ((GalleryModel) intent.getSerializableExtra("galleryModel")).getTopicId());
		// The default is true, so this fails if the extra is missing.
		assertFalse(intent.getBooleanExtra("showInput", true));
		CommentsActivity1 comments = startIntent(intent);
		waitFor(() -> texts(comments.getWindow().getDecorView()).contains("nice light")
				&& texts(comments.getWindow().getDecorView()).contains("great colours"));
		comments.onBackPressed();
		assertTrue(comments.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		// The result is fed to the detail by hand, as the test does not relay it from the started
		// activity.
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
		assertEquals("2", text(detail, "mc_gallery_comments_number_text"));
	}

	@Test
	public void j14_serverDownShowsNoComments() throws Exception {
		publishAll("first");
		ImageDetailActivity1 detail = openDetail1();
		Intent intent = tapComments(detail);
		// Stopped after the intent is built, so only the comment list's own request fails.
		server.stop();
		startIntent(intent);
		// The comment parser reads an error answer as an empty list.
		waitFor(() -> string("mc_gallery_warn_no_such_data").equals(ShadowToast.getTextOfLatestToast()));
	}
}
