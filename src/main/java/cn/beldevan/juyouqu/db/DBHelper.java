/*
 * Creates the app's SQLite database with one content table for each type suffix in TYPES, all with
 * the same text columns and an autoincrement id. Raising DB_VERSION makes onUpgrade drop every
 * such table and run onCreate again, so cached rows are lost. The insert, delete and query
 * wrappers take a table name, so callers build it from ContentColumms.TABLE_NAME and the current
 * suffix.
 */
package cn.beldevan.juyouqu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One content table per type, named ContentColumms.TABLE_NAME + stype.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "juyouqu.db";
	private static final int DB_VERSION = 1;
	/**
	 * Suffixes for the three tables; a table name built from a suffix not listed here names a
	 * table that onCreate never made.
	 */
	private static final String[] TYPES = { "remen", "zuixin", "jinghua" };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String type : TYPES) {
			db.execSQL("CREATE TABLE " + ContentColumms.TABLE_NAME + type + " ("
					+ ContentColumms.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ContentColumms.CONTENT_PAGENO + " TEXT, "
					+ ContentColumms.CONTENT_PAGESIZE + " TEXT, "
					+ ContentColumms.CONTENT_TYPEID + " TEXT, "
					+ ContentColumms.CONTENT_TEXT + " TEXT, "
					+ ContentColumms.CONTENT_SRCIMG + " TEXT, "
					+ ContentColumms.CONTENT_GIF + " TEXT, "
					+ ContentColumms.CONTENTS_HASNEXT + " TEXT, "
					+ ContentColumms.CONTENT_SHAREURL + " TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String type : TYPES) {
			db.execSQL("DROP TABLE IF EXISTS " + ContentColumms.TABLE_NAME + type);
		}
		onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
}
