/*
 * Reaches the other apps page by the only path the app offers: main screen back button, then home
 * page, then other apps. It checks the rows built from the navigation database, the empty case and
 * both ways out. FlagUtil.back is static, so setUp clears it before every test.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.antgogo.util.FlagUtil;
import com.cg.maohewuya.activity.HomePage;
import com.cg.maohewuya.activity.MainActivity;
import com.cg.maohewuya.activity.OtherappsPage;
import com.cg.maohewuya.database.DaoHangUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other apps page, reached from the main screen's back button and the home page. */
@RunWith(RobolectricTestRunner.class)
public class OtherappsTest {

	@Before
	public void setUp() {
		AppRun.freshProcess();
		FlagUtil.back = false;
	}

	private static OtherappsPage open(MainActivity main) {
		main.findViewById(R.id.imageView02).performClick();
		HomePage home = AppRun.follow(main, HomePage.class);
		home.findViewById(R.id.otherAppsButton).performClick();
		return AppRun.follow(home, OtherappsPage.class);
	}

	@Test
	public void listsTheApptypeThreeRowsAndOpensEachRowsOwnUrl() throws Exception {
		OtherappsPage page = open(AppRun.launch().get());
		ViewGroup list = (ViewGroup) page.findViewById(R.id.layout);
		// One child per fixture row of type 3; the fixture's third row is not of that type and is
		// left out.
		assertEquals(2, list.getChildCount());
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		// Child 1 of a row holds name, size, version, price and description on three lines, in
		// this fixed format.
		assertEquals("示例故事二\n大小:8M  版本:1.2  价格: 免费\n示例故事二的简介",
				((TextView) first.getChildAt(1)).getText().toString());
		assertEquals(R.drawable.others_page_bg_1, AppRun.resourceOf(first.getBackground()));

		((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
		// Child 2 of each row starts an ACTION_VIEW intent with that row's own link; the rows are
		// clicked out of order, so a shared link would fail.
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/apps/3", view.getDataString());
		first.getChildAt(2).performClick();
		assertEquals("https://example.com/apps/2", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutApptypeThreeRowsOnlyTheBackButtonShows() throws Exception {
		MainActivity main = AppRun.launch().get();
		// Clears the navigation table after launch has copied the file, so the page finds no rows
		// of any type.
		DaoHangUtil navigation = new DaoHangUtil(main, "nbStory.sqlite");
		navigation.open();
		navigation.delete(DaoHangUtil.TABLE_STORIES);
		navigation.close();

		OtherappsPage page = open(main);
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.layout)).getChildCount());
		assertTrue(page.findViewById(R.id.backButton).isShown());
	}

	@Test
	public void backButtonAndBackKeySetTheFlagAndClose() throws Exception {
		OtherappsPage page = open(AppRun.launch().get());
		page.findViewById(R.id.backButton).performClick();
		assertTrue(FlagUtil.back);
		assertTrue(page.isFinishing());

		// Cleared between the two halves, so the back key has to set the flag itself.
		FlagUtil.back = false;
		page = open(AppRun.launch().get());
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(FlagUtil.back);
		assertTrue(page.isFinishing());
	}
}
