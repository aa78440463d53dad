/*
 * Exercises the two database helpers against the fixture files DBHelper copies out of the assets
 * before each test. DBUtil reads the story tables, and DaoHangUtil reads, inserts into and clears
 * the navigation table. The counts asserted below are those of the fixture data, so changing the
 * asset databases means changing these numbers.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cg.maohewuya.database.DBHelper;
import com.cg.maohewuya.database.DBUtil;
import com.cg.maohewuya.database.DaoHangUtil;
import com.cg.maohewuya.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database calls on the files that DBHelper copies from the assets. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DBHelper helper = new DBHelper(context);
		helper.createDataBase();
		helper.createNavigation(Constant.DAOHANG);
	}

	/**
	 * Reads the row count and closes the cursor, so a query can be counted in one expression
	 * without leaving it open.
	 */
	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void storyQueriesReturnJustTheMatchingRows() {
		DBUtil story = new DBUtil(context, Constant.DB_NAME);
		story.open();
		assertEquals(3, count(story.fetchData(DBUtil.TABLE_PAGE)));
		assertEquals(3, count(story.fetchData(DBUtil.TABLE_DETAIL, 2)));
		// With both filters the query narrows to a single row, whose id is 3 in the fixture.
		Cursor one = story.fetchData(DBUtil.TABLE_DETAIL, 2, 1);
		assertEquals(1, one.getCount());
		one.moveToFirst();
		assertEquals(3, one.getInt(one.getColumnIndex(DBUtil.KEY_ID)));
		one.close();
		story.close();
	}

	@Test
	public void navigationFetchesByTypeInsertsWithDefaultsAndDeletes() {
		DaoHangUtil navigation = new DaoHangUtil(context, Constant.DAOHANG);
		navigation.open();
		assertEquals(3, count(navigation.fetchData(DaoHangUtil.TABLE_STORIES)));
		assertEquals(2, count(navigation.fetchData(DaoHangUtil.TABLE_STORIES, 3)));

		// insert returns 4, the id passed in; a second insert reusing id 4 returns -1 instead of
		// throwing and adds nothing, as the count of 3 below shows.
		assertEquals(4, navigation.insert(DaoHangUtil.TABLE_STORIES, 4, "免费", "新故事", "/sdcard/4.png",
				"https://example.com/apps/4", "简介", "1.0", 3, "5M"));
		assertEquals(-1, navigation.insert(DaoHangUtil.TABLE_STORIES, 4, "免费", "重复", "/sdcard/4.png",
				"https://example.com/apps/4", "简介", "1.0", 3, "5M"));
		Cursor added = navigation.fetchData(DaoHangUtil.TABLE_STORIES, 3);
		assertEquals(3, added.getCount());
		// The new row sorts last, and the columns insert is not given take their defaults:
		// downloaded and purchase 0, purchase id empty.
		added.moveToLast();
		assertEquals("新故事", added.getString(added.getColumnIndex(DaoHangUtil.KEY_APPNAME)));
		assertEquals(0, added.getInt(added.getColumnIndex(DaoHangUtil.KEY_DOWNLOADED)));
		assertEquals("", added.getString(added.getColumnIndex(DaoHangUtil.KEY_PURCHASEID)));
		assertEquals(0, added.getInt(added.getColumnIndex(DaoHangUtil.KEY_PURCHASE)));
		added.close();

		// delete with only a table name empties the whole table, not just one type.
		assertTrue(navigation.delete(DaoHangUtil.TABLE_STORIES));
		assertEquals(0, count(navigation.fetchData(DaoHangUtil.TABLE_STORIES)));
		navigation.close();
	}

	@Test
	public void aNewCopyReplacesTheStoryButKeepsTheNavigation() throws Exception {
		for (String name : new String[] { Constant.DB_NAME, Constant.DAOHANG }) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
			db.execSQL(name.equals(Constant.DB_NAME) ? "DELETE FROM StoryPage" : "DELETE FROM Stories");
			db.close();
		}
		DBHelper helper = new DBHelper(context);
		helper.createDataBase();
		helper.createNavigation(Constant.DAOHANG);

		DBUtil story = new DBUtil(context, Constant.DB_NAME);
		story.open();
		assertEquals(3, count(story.fetchData(DBUtil.TABLE_PAGE)));
		story.close();
		DaoHangUtil navigation = new DaoHangUtil(context, Constant.DAOHANG);
		navigation.open();
		assertEquals(0, count(navigation.fetchData(DaoHangUtil.TABLE_STORIES)));
		navigation.close();
	}
}
