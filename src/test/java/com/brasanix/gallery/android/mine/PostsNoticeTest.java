/*
 * Opens the reply-notice list the way a user reaches it, through Mine, Messages and Reply notices,
 * on the data noticesForAlice creates. The tests then check the rows, the read marks, the reply
 * button, the signed-out error, and the picture a row links to under gallery types 1 and 3.
 */
package com.brasanix.gallery.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.PostsNoticeActivity;
import com.brasanix.gallery.android.ui.activity.ReplyCommentActivity;
import com.brasanix.gallery.android.ui.widget.MCImgBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The reply-notice list, reached from the messages screen, and the pictures behind its rows. */
public class PostsNoticeTest extends MineTestBase {

	private PostsNoticeActivity openNotices() {
		Activity mine = openMine();
		button(mine.getWindow().getDecorView(), "Messages").performClick();
		Activity messages = startIntent(nextStarted(mine));
		button(messages.getWindow().getDecorView(), "Reply notices").performClick();
		PostsNoticeActivity notices = startIntent(nextStarted(messages));
		// The list counts as loaded once at least two rows are laid out, since the tests read row
		// 0 of it.
		waitFor(() -> all(notices.getWindow().getDecorView(), ListView.class).get(0).getChildCount() >= 2);
		return notices;
	}

	@Test
	public void j27_noticesListTheRepliesAreMarkedReadAndOfferAReply() throws Exception {
		noticesForAlice();
		PostsNoticeActivity notices = openNotices();
		View page = notices.getWindow().getDecorView();
		// The rows must show the picture title, bob's name, both of bob's comments and alice's
		// quoted comment.
		assertTrue(texts(page).containsAll(Arrays.asList("Sunset", "bob", "Lovely!", "Which beach?",
				"Taken at dusk")));
		// Showing the list must mark every notice as read on the server, so the notices are polled
		// through the service until they all are.
		waitFor(() -> new GalleryAllServiceImpl(app).getUserPostsNoticeList(1, 50).stream()
				.allMatch(notice -> notice.getIsRead() == 1));
		// Row 0 is expected to be the newest notice. Its reply button must target post id 3 of
		// topic 1.
		View quoteRow = all(page, ListView.class).get(0).getChildAt(0);
		quoteRow.findViewById(id("mc_gallery_reply_btn")).performClick();
		Intent reply = nextStarted(notices);
		assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(3, reply.getLongExtra("toReplyId", 0));
		assertEquals(1, reply.getLongExtra("topicId", 0));
	}

	@Test
	public void j27_noticesWhileSignedOutShowTheServersError() {
		// No one is signed in here, so loading the notices must end in the login-required error
		// toast.
		startIntent(new Intent(app, PostsNoticeActivity.class));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string("mc_forum_error_login_required"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j28_aNoticesViewPictureOpensItsPictureByType() throws Exception {
		noticesForAlice();
		PostsNoticeActivity notices = openNotices();
		// With gallery type 1, the view-picture control of row 0 must start ImageDetailActivity1
		// flagged as coming from the notice list, and that screen must show "Sunset".
		tap(all(notices.getWindow().getDecorView(), ListView.class).get(0).getChildAt(0)
				.findViewById(id("mc_gallery_look_source_btn")), notices.getWindow().getDecorView());
		Intent detail = nextStarted(notices);
		assertEquals(ImageDetailActivity1.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("isPostsNoticeActivity", false));
		Activity picture = startIntent(detail);
		waitFor(() -> texts(picture.getWindow().getDecorView()).contains("Sunset"));

		// Under type 3, calling onPostsClick directly with a bare notice for board 1, topic 1 must
		// start ImageDetailActivity3 instead.
		GalleryApplication.GALLERY_TYPE = 3;
		PostsNoticeModel notice = new PostsNoticeModel();
		notice.setBoardId(1);
		notice.setTopicId(1);
		MCForumHelper.getForumConfig().onPostsClick(notices, MCResource.getInstance(notices), null, notice);
		detail = nextStarted(notices);
		assertEquals(ImageDetailActivity3.class.getName(), detail.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<GalleryModel> models = (ArrayList<GalleryModel>) detail.getSerializableExtra("galleryModels");
		// The position extra indexes the model list, and the model at that index must be topic 1.
		assertEquals(1, models.get(detail.getIntExtra("current_img_position", -1)).getTopicId());
		Activity shown = startIntent(detail);
		waitFor(() -> texts(shown.getWindow().getDecorView()).contains("Lovely!"));
		// in notice mode a tap on the picture does not open the zoom
		all(shown.getWindow().getDecorView(), MCImgBox.class).get(0).performClick();
		assertNull(shadowOf(shown).getNextStartedActivity());
	}
}
