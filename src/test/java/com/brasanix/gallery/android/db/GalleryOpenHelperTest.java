/*
 * Checks that the helper keeps one cached page per board and page number, and that deleting a
 * board drops only that board's pages.
 */
package com.brasanix.gallery.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryOpenHelperTest {
	@Test
	public void cachesOnePagePerBoardAndPageAndDropsABoardsPages() {
		GalleryOpenHelper db = new GalleryOpenHelper(RuntimeEnvironment.getApplication());
		db.insert("a1", 5, 1);
		db.insert("a2", 5, 2);
		db.insert("b1", 6, 1);
		// Same board and page as the first insert, so the query must return the newer text.
		db.insert("a1-new", 5, 1);
		assertEquals("a1-new", db.query(5, 1));
		assertEquals("a2", db.query(5, 2));
		// delete takes only the board, so every page of board 5 goes while board 6 stays.
		db.delete(5);
		assertNull(db.query(5, 1));
		assertNull(db.query(5, 2));
		assertEquals("b1", db.query(6, 1));
	}
}
