/*
 * Caches gallery-list JSON in one SQLite table, one row per board id and page. insert deletes any
 * row for the same board and page before adding the new one. query returns the jsonStr of the
 * first matching row, or null. delete drops every page of a board. Each public method opens a
 * handle into liteDatabase, then closes and nulls it before returning.
 */
package com.brasanix.gallery.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.gallery.android.db.constant.GalleryDBConstant;

/**
 * 图库列表JSON在sqlite数据库中的缓存操作
 *
 */
public class GalleryOpenHelper extends SQLiteOpenHelper implements
		GalleryDBConstant {
	public GalleryOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Uses the default cursor factory with DATABASE_NAME and VERSION.
	 */
	public GalleryOpenHelper(Context context) {
		this(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlDb) {
		sqlDb.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlDb, int oldVersion, int newVersion) {
		// Any version change discards every cached page, and the table is then recreated empty.
		sqlDb.execSQL(DROP_TABLE);
		sqlDb.execSQL(CREATE_TABLE);

	}

	private SQLiteDatabase liteDatabase;

	/**
	 * Board id and page are bound as strings, e.g. 7 and 2 become "7" and "2".
	 */
	public String query(long boardId, int page) {
		openDbWithRead();
		String list = null;
		Cursor cur = liteDatabase.query(TABLE_GALLERY_LIST, null, "boardId = ? and page= ?", new String[] {boardId+"",page+""}, null, null,
				null);

		if (cur.moveToNext()) {
			list = cur.getString(cur.getColumnIndex(JSON_STR));
		}
		cur.close();
		closeDb();
		return list;
	}

	public void delete(long id) {
		openDbWithWrite();
		// Matches on boardId, so every page cached for that board is removed.
		liteDatabase.delete(TABLE_GALLERY_LIST, BOARD_ID + " = ?", new String[] { id
				+ "" });
		closeDb();
	}

	public long insert(String list, long boardId, int page) {
		openDbWithWrite();
		long insertDBId = -1;
		ContentValues contentValues = new ContentValues();
		contentValues.put(BOARD_ID, boardId);
		contentValues.put(JSON_STR, list);
		contentValues.put(PAGE, page);
		// 先删除同一板块同一页的旧记录，保证每页只缓存一条
		liteDatabase.delete(TABLE_GALLERY_LIST, "boardId = ? and page= ?", new String[] {boardId+"",page+""});
		// Returns the new row id, or -1 if the insert failed.
		insertDBId = liteDatabase.insert(TABLE_GALLERY_LIST, null,
				contentValues);
		closeDb();
		return insertDBId;
	}

	private void openDbWithRead() {
		liteDatabase = getReadableDatabase();
	}

	private void openDbWithWrite() {
		liteDatabase = getWritableDatabase();
	}

	private void closeDb() {
		liteDatabase.close();
		liteDatabase = null;
	}
}
