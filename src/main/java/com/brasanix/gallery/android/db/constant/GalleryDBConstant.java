/*
 * Names and SQL for the gallery cache database: one table, gallery, with an autoincrement id,
 * boardId, page and jsonStr.
 */
package com.brasanix.gallery.android.db.constant;

/**
 * 图库列表在sqlite数据库中的常量
 *
 */
public interface GalleryDBConstant {
	/**
	 * Raising this makes onUpgrade drop and recreate the table.
	 */
	public final static int VERSION = 1;
	public final static String DATABASE_NAME = "gallery.db";
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS gallery(id integer primary key autoincrement,boardId LONG,page INTEGER,jsonStr TEXT);";
	public final static String DROP_TABLE = "drop table gallery";
	public final static String TABLE_GALLERY_LIST = "gallery";
	public final static String ID = "id";
	public final static String BOARD_ID = "boardId";
	public final static String JSON_STR = "jsonStr";
    public final static String PAGE = "page";

}
