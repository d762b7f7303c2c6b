/*
 * Tests the service's page caching for board and recommend lists against the test server, the JSON
 * built for posted content, parsing of a multi-image answer that has no list, and the requester's
 * answer when the server is down. Topics are published through AppTestBase.publish as a signed-in
 * user, so each list starts from a known, newest-first order.
 */
package com.brasanix.gallery.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.gallery.android.api.GalleryAllRestfulApiRequester;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.service.impl.GalleryAllServiceImpl;
import com.brasanix.gallery.android.service.impl.helper.GalleryAllServiceImplHelper;
import com.brasanix.gallery.android.support.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The cache and paging rules of the board lists, and the requester with no server. */
public class GalleryAllServiceImplTest extends AppTestBase {

	/**
	 * Pages are compared by their titles in order.
	 */
	private static List<String> titles(List<GalleryModel> models) {
		List<String> out = new ArrayList<String>();
		for (GalleryModel model : models) {
			out.add(model.getTitle());
		}
		return out;
	}

	@Test
	public void boardPagesAreCachedReplacedOnRefreshAndErrorsComeBackAsOneModel() throws Exception {
		signIn("alice");
		publish("A", 1);
		publish("B", 1);
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		// Board 1, page 1, one per page, no refresh: the newest topic "B" comes first.
		ArrayList<GalleryModel> page1 = service.getGalleryListByBoard(1, 1, 1, false);
		assertEquals(List.of("B"), titles(page1));
		// The flag is read from the page's first model; "A" still follows.
		assertTrue(page1.get(0).isHasNext());
		assertEquals(List.of("A"), titles(service.getGalleryListByBoard(1, 2, 1, false)));

		publish("C", 1);
		// "C" was published, but without a refresh page 1 still comes from the cache.
		assertEquals(List.of("B"), titles(service.getGalleryListByBoard(1, 1, 1, false)));
		assertEquals(List.of("C"), titles(service.getGalleryListByBoard(1, 1, 1, true)));
		// The refresh dropped the board's cached page 2, so it comes from the server again.
		assertEquals(List.of("B"), titles(service.getGalleryListByBoard(1, 2, 1, false)));
		// A cached page whose next page isn't cached offers no next page from its total.
		service.getGalleryListByBoard(1, 1, 30, true);
		// After a 30-per-page refresh has cached all three titles on page 1, a one-per-page
		// request without refresh returns that cached page of three.
		ArrayList<GalleryModel> cached = service.getGalleryListByBoard(1, 1, 1, false);
		assertEquals(List.of("C", "B", "A"), titles(cached));
		assertFalse(cached.get(0).isHasNext());

		// Board 99 does not exist on the server; the error comes back as a list of one model that
		// carries the code.
		ArrayList<GalleryModel> error = service.getGalleryListByBoard(99, 1, 30, false);
		assertEquals(1, error.size());
		assertEquals("no_board", error.get(0).getErrorCode());
	}

	@Test
	public void recommendRefreshReplacesEveryCachedPage() throws Exception {
		signIn("alice");
		publish("A", 1);
		publish("B", 1);
		GalleryAllServiceImpl service = new GalleryAllServiceImpl(app);
		assertEquals(List.of("B"), titles(service.getRecommendGalleryList(1, 1, true)));
		assertEquals(List.of("A"), titles(service.getRecommendGalleryList(2, 1, false)));
		publish("C", 1);
		// The refresh fetches "C"; the next call gets the same page from the cache.
		assertEquals(List.of("C"), titles(service.getRecommendGalleryList(1, 1, true)));
		assertEquals(List.of("C"), titles(service.getRecommendGalleryList(1, 1, false)));
		// Page 2 now gives "B" rather than the earlier "A", so the refresh of page 1 dropped the
		// cached page 2 too.
		assertEquals(List.of("B"), titles(service.getRecommendGalleryList(2, 1, false)));
	}

	@Test
	public void postedContentKeepsTextBeforeAPictureAndAPictureAnswerWithoutAListIsNoModel() throws Exception {
		// The picture name sits between the third argument's character and the second's: "Look "
		// keeps its trailing space as text (type 0), "p.jpg" becomes a picture (type 1), and "bye"
		// is text again.
		String json = new GalleryAllServiceImpl(app).createPublishTopicJson("Look \u00e1p.jpg\u00dfbye", "\u00df", "\u00e1");
		assertEquals("[{\"type\":0,\"infor\":\"Look \"},{\"type\":1,\"infor\":\"p.jpg\"},"
				+ "{\"type\":0,\"infor\":\"bye\"}]", json);
		// An answer with rs 1 but no picture list gives null, not an empty model.
		assertNull(GalleryAllServiceImplHelper.parseMultiImageInfo("{\"rs\":1,\"baseurl\":\"http://h/\"}", 5));
	}

	@Test
	public void requesterAnswersConnectionFailWhenTheServerIsDown() throws Exception {
		String picture = makePng(10, 10).getPath();
		// The PNG is made before the server stops; both requester calls then answer JSON with rs
		// 0, which formJsonRS reports as "connection_fail".
		server.stop();
		for (String answer : new String[] { GalleryAllRestfulApiRequester.getBoardList(app, 1),
				GalleryAllRestfulApiRequester.uploadImg(app, picture, 1) }) {
			JSONObject json = new JSONObject(answer);
			assertEquals(0, json.getInt("rs"));
			assertEquals("connection_fail", BaseJsonHelper.formJsonRS(answer));
		}
	}
}
