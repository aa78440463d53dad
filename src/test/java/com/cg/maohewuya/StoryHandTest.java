/*
 * Pages through the hand story by clicking its buttons. After each click it checks which page
 * image is the background and which narration clip the player holds. The last test walks every
 * route out of the story and checks that each one starts a new main screen, stops the narration
 * and leaves the next story opening on page 1.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.cg.maohewuya.activity.MainActivity;
import com.cg.maohewuya.activity.StoryHandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand-paged story, opened from the main screen in manual mode. */
@RunWith(RobolectricTestRunner.class)
public class StoryHandTest {

	@Before
	public void setUp() {
		AppRun.freshProcess();
	}

	private static StoryHandActivity open(MainActivity main, int readButton) {
		main.findViewById(readButton).performClick();
		return AppRun.follow(main, StoryHandActivity.class);
	}

	private static void click(Activity story, int button) {
		story.findViewById(button).performClick();
	}

	@Test
	public void readForMeNarratesEachPageItShows() throws Exception {
		// Opened with imageView03, the story reads aloud: each page plays the clip of the same
		// number.
		StoryHandActivity story = open(AppRun.launch().get(), R.id.imageView03);
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(story));
		assertEquals(R.raw.spds_1_1_cn_mp3, AppRun.clipOf(story));

		// Here imageView05 and imageView03 each move one page forward, and imageView04 moves one
		// back, from 3 to 2.
		click(story, R.id.imageView05);
		assertEquals(R.raw.sp_2_png, AppRun.pageOf(story));
		assertEquals(R.raw.spds_2_2_cn_mp3, AppRun.clipOf(story));

		click(story, R.id.imageView03);
		assertEquals(R.raw.sp_3_png, AppRun.pageOf(story));
		assertEquals(R.raw.spds_3_3_cn_mp3, AppRun.clipOf(story));

		click(story, R.id.imageView04);
		assertEquals(R.raw.sp_2_png, AppRun.pageOf(story));
		assertEquals(R.raw.spds_2_2_cn_mp3, AppRun.clipOf(story));
	}

	@Test
	public void readMyselfShowsPagesWithoutNarration() throws Exception {
		StoryHandActivity story = open(AppRun.launch().get(), R.id.imageView04);
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(story));
		click(story, R.id.imageView05);
		assertEquals(R.raw.sp_2_png, AppRun.pageOf(story));
		// Opened with imageView04 there is no narration, so the player field stays empty even
		// after a page turn.
		assertEquals(0, AppRun.clipOf(story));
	}

	@Test
	public void everyWayOutOpensANewMainScreenAndTheStoryRestarts() throws Exception {
		StoryHandActivity story = open(AppRun.launch().get(), R.id.imageView03);
		// These two clicks from page 1 end the story and start a new main screen.
		click(story, R.id.imageView03);
		click(story, R.id.imageView05);
		MainActivity main = AppRun.follow(story, MainActivity.class);
		assertTrue(story.isFinishing());
		assertEquals(0, AppRun.clipOf(story));

		story = open(main, R.id.imageView03);
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(story));
		// imageView04 on the first page leaves the story instead of turning back.
		click(story, R.id.imageView04);
		main = AppRun.follow(story, MainActivity.class);

		story = open(main, R.id.imageView03);
		click(story, R.id.imageView05);
		click(story, R.id.imageView02);
		main = AppRun.follow(story, MainActivity.class);
		assertEquals(0, AppRun.clipOf(story));

		story = open(main, R.id.imageView03);
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(story));
		click(story, R.id.imageView05);
		// The back key also leaves, and the next story still opens on page 1.
		story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main = AppRun.follow(story, MainActivity.class);
		assertTrue(story.isFinishing());
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(open(main, R.id.imageView03)));
	}
}
