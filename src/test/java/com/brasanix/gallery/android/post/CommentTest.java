/*
 * Posts comments and replies through the screens and checks the results through the service. The
 * comment screen and the type 3 detail's inline input must each post and list a comment. Empty,
 * 7001-character and signed-out input must be refused or sent to sign-in. A reply must be stored
 * as a quote and reach the quoted author's notices. Each test signs in the users it needs before
 * publishing, and reads back through GalleryAllServiceImpl what the screens posted.
 */
package com.brasanix.gallery.android.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.model.ReplyModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.CommentsActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.ui.activity.ReplyCommentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J15 and J16: posting comments (CommentsActivity1, ImageDetailFragment3) and replying to one. */
public class CommentTest extends AppTestBase {

	/** A picture published by the signed-in user, as the newest list hands it to the detail screens. */
	private GalleryModel picture(String title) throws Exception {
		publish(title, 1);
		// Index 0 of the newest list is taken as the just-published picture, since the test
		// publishes it right before.
		return new GalleryAllServiceImpl(app).getNewestGalleryList(1, 30, true).get(0);
	}

	/** CommentsActivity1 started as ImageDetailActivity1.lookComments starts it. */
	private CommentsActivity1 comments(GalleryModel picture) {
		// Only the two extras are given; the screen loads the picture's comments from the model
		// itself.
		return start(CommentsActivity1.class, new Intent(app, CommentsActivity1.class)
				.putExtra("showInput", false).putExtra("galleryModel", picture));
	}

	private void send(Activity screen, String input, String button, String text) {
		((EditText) view(screen, input)).setText(text);
		view(screen, button).performClick();
	}

	private void waitForToast(String name) {
		waitFor(() -> string(name).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j15_postsACommentAndTheListShowsIt() throws Exception {
		signIn("alice");
		CommentsActivity1 screen = comments(picture("Sunset"));
		send(screen, "mc_gallery_comments_content_edit", "mc_gallery_send_comments_btn", "Lovely light");
		waitForToast("mc_gallery_reply_succ");
		View list = screen.getWindow().getDecorView();
		waitFor(() -> texts(list).contains("Lovely light"));
		// A successful post must also clear the input.
		assertEquals("", ((EditText) view(screen, "mc_gallery_comments_content_edit")).getText().toString());
	}

	@Test
	public void j15_postsACommentInlineOnTheType3Detail() throws Exception {
		// The type is set before the screen starts.
		GalleryApplication.GALLERY_TYPE = 3;
		signIn("alice");
		GalleryModel picture = picture("Harbour");
		// As FallWallFragment opens a picture of the user's own page.
		ImageDetailActivity3 detail = start(ImageDetailActivity3.class, new Intent(app, ImageDetailActivity3.class)
				.putExtra("current_img_position", 0).putExtra("myPart", true)
				.putExtra("galleryModels", new ArrayList<GalleryModel>(Arrays.asList(picture))));
		send(detail, "mc_gallery_comments_content_edit", "mc_gallery_send_comments_btn", "Calm water");
		waitForToast("mc_gallery_reply_succ");
		// The header fills the screen; the first comment row is the one under it.
		ListView list = (ListView) view(detail, "mc_gallery_comments_list");
		// getView builds row 1 directly from the adapter, so the comment is found without
		// scrolling. More than two entries are required before it is read.
		waitFor(() -> list.getAdapter().getCount() > 2
				&& texts(list.getAdapter().getView(1, null, list)).contains("Calm water"));
	}

	@Test
	public void j15_refusesEmptyAndOverlongCommentsAndAsksSignedOutUsersToSignIn() throws Exception {
		signIn("alice");
		CommentsActivity1 screen = comments(picture("Sunset"));
		send(screen, "mc_gallery_comments_content_edit", "mc_gallery_send_comments_btn", "");
		assertEquals(string("mc_gallery_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
		// 7001 'a' characters are expected to exceed the maximum comment length.
		char[] tooLong = new char[7001];
		Arrays.fill(tooLong, 'a');
		send(screen, "mc_gallery_comments_content_edit", "mc_gallery_send_comments_btn", new String(tooLong));
		assertEquals(string("mc_gallery_publish_max_length_error"), ShadowToast.getTextOfLatestToast());
		// Clearing the login after the two refusals shows that valid text from a signed-out user
		// starts sign-in instead of posting.
		SharedPreferencesDB.getInstance(app).clearLogin();
		send(screen, "mc_gallery_comments_content_edit", "mc_gallery_send_comments_btn", "Lovely light");
		assertEquals(UserLoginFragmentActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void j16_repliesToACommentAndItsAuthorGetsANotice() throws Exception {
		// carol owns the picture, bob comments and alice replies to bob, so the notice must reach
		// bob.
		signIn("carol");
		GalleryModel picture = picture("Sunset");
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		signIn("bob");
		comment(picture.getBoardId(), picture.getTopicId(), "Lovely!", -1);
		signIn("alice");
		CommentsActivity1 screen = comments(picture);
		// The reply button exists only once a comment row has been bound.
		waitFor(() -> screen.findViewById(id("mc_gallery_reply_btn")) != null);
		screen.findViewById(id("mc_gallery_reply_btn")).performClick();
		Intent replyIntent = nextStarted(screen);
		// In descending order bob's comment is the first post, and its id must be the toReplyId
		// the reply intent carries.
		ReplyModel comment = service.getPostsByDesc(picture.getBoardId(), picture.getTopicId(), 1, 10).get(0);
		assertEquals(comment.getReplyPostsId(), replyIntent.getLongExtra("toReplyId", 0));
		ReplyCommentActivity reply = startIntent(replyIntent);
		send(reply, "mc_gallery_content_edit", "mc_gallery_reply_btn", "Agreed");
		waitFor(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		// Read again after the reply: the newest post is now alice's answer, stored as a quote of
		// "Lovely!".
		ReplyModel answer = service.getPostsByDesc(picture.getBoardId(), picture.getTopicId(), 1, 10).get(0);
		assertTrue(answer.isQuote());
		assertEquals("Lovely!", answer.getQuoteContent());
		signIn("bob");
		List<PostsNoticeModel> notices = service.getUserPostsNoticeList(1, 50);
		assertTrue(notices.stream().anyMatch(n -> "Lovely!".equals(n.getQuoteContent())));
	}

	@Test
	public void j16_refusesAReplyOfSpaces() throws Exception {
		signIn("alice");
		GalleryModel picture = picture("Sunset");
		ReplyCommentActivity reply = start(ReplyCommentActivity.class, new Intent(app, ReplyCommentActivity.class)
				.putExtra("boardId", picture.getBoardId()).putExtra("topicId", picture.getTopicId())
				.putExtra("toReplyId", 0L));
		// A text of only spaces must count as empty, so the error shows and the screen stays open.
		send(reply, "mc_gallery_content_edit", "mc_gallery_reply_btn", "   ");
		assertEquals(string("mc_gallery_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
		assertFalse(reply.isFinishing());
	}
}
