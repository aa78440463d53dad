/*
 * Query wrapper over a prebuilt story database, named at construction, holding page and
 * page-detail tables. Callers run open before any fetchData and close afterwards; close
 * dereferences the handles that open sets. Every fetchData returns a cursor over all columns with
 * no ordering, and the caller owns and must close it. The helper's onCreate does nothing because
 * the database file is expected to be in place before open.
 */
package com.cg.maohewuya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtil {
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private String dbName;

	/**
	 * Passed to the helper; onUpgrade runs only when the stored database version is lower than
	 * this.
	 */
	private static final int DB_VERSION = 1;

	/** TABLE & ROW DECLARATION **/
	// for database table
	public static final String TABLE_DETAIL = "StoryPageDetail";
	public static final String TABLE_PAGE = "StoryPage";
	// for table rows
	public static final String KEY_ID = "id";
	public static final String KEY_SP_ID = "sp_id";
	public static final String KEY_SPD_LANGTYPE = "spd_langtype";
	public static final String KEY_SPD_IMAGEX = "spd_imagex";
	public static final String KEY_SPD_IMAGEY = "spd_imagey";
	public static final String KEY_SPD_IMAGEWIDTH = "spd_imagewidth";
	public static final String KEY_SPD_IMAGEHEIGHT = "spd_imageheight";
	public static final String KEY_SPD_DATATYPE = "spd_datatype";

	/** CONSTRUCTOR **/
	public DBUtil(Context context, String dbname) {
		this.mContext = context;
		this.dbName = dbname;
	}

	/**
	 * getWritableDatabase opens the named file, creating an empty database if it is absent, and
	 * throws if it cannot be opened.
	 */
	public void open() throws SQLException {
		mDatabaseHelper = new DatabaseHelper(mContext, dbName);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * Must follow open, since both fields are null until then.
	 */
	public void close() {
		mSQLiteDatabase.close();
		mDatabaseHelper.close();
	}

	/**
	 * The filter is built by concatenating an int, e.g. dataType 2 gives "spd_datatype=2".
	 */
	public Cursor fetchData(String table, int dataType) {
		return mSQLiteDatabase.query(table, null,
				KEY_SPD_DATATYPE + "=" + dataType, null, null, null, null);
	}

	public Cursor fetchData(String table) {
		return mSQLiteDatabase.query(table, null, null, null, null, null, null);
	}

	/**
	 * Both conditions must match, e.g. spId 5 and dataType 1 give "sp_id=5 AND spd_datatype=1".
	 */
	public Cursor fetchData(String table, int spId, int dataType) {
		return mSQLiteDatabase.query(table, null,
				KEY_SP_ID + "=" + spId + " AND " + KEY_SPD_DATATYPE + "="
						+ dataType, null, null, null, null);
	}

	/**
	 * onCreate is left empty so opening a preloaded file adds no tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context, String dbname) {
			super(context, dbname, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) { // called when the database is
													// created for the first
													// time.
			// onCreate method is called when there is no database, but we've
			// already preloaded a database
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops only a table named notes, then calls the empty onCreate.
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}
}
