/*
 * Drives the auto story with simulated time. clipEnds advances the main looper by one clip length,
 * which is when the shadow player reports completion and the activity turns the page. Each test
 * opens the story from a main screen switched to auto mode.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.cg.maohewuya.activity.MainActivity;
import com.cg.maohewuya.activity.StoryAutoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The auto story, opened from the main screen in auto mode; each clip's end turns the page. */
@RunWith(RobolectricTestRunner.class)
public class StoryAutoTest {

	@Before
	public void setUp() {
		AppRun.freshProcess();
	}

	private static StoryAutoActivity open(MainActivity main, int readButton) {
		// The mode starts as manual, so one click on imageView07 is needed before the read button.
		main.findViewById(R.id.imageView07).performClick();
		main.findViewById(readButton).performClick();
		return AppRun.follow(main, StoryAutoActivity.class);
	}

	private static void clipEnds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppRun.CLIP_MILLIS));
	}

	@Test
	public void readForMeTurnsEachPageAtTheEndOfItsNarrationThenReturns() throws Exception {
		StoryAutoActivity story = open(AppRun.launch().get(), R.id.imageView03);
		int[] pages = { R.raw.sp_1_png, R.raw.sp_2_png, R.raw.sp_3_png };
		int[] clips = { R.raw.spds_1_1_cn_mp3, R.raw.spds_2_2_cn_mp3, R.raw.spds_3_3_cn_mp3 };
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], AppRun.pageOf(story));
			assertEquals(clips[i], AppRun.clipOf(story));
			// No activity starts while a page's clip is still playing.
			assertNull(shadowOf(story).peekNextStartedActivity());
			clipEnds();
		}
		// The end of the third clip starts a new main screen and finishes the story.
		AppRun.follow(story, MainActivity.class);
		assertTrue(story.isFinishing());
	}

	@Test
	public void readMyselfTimesEachPageWithTheMuteClip() throws Exception {
		StoryAutoActivity story = open(AppRun.launch().get(), R.id.imageView04);
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(story));
		// Reading alone still plays a clip, the silent mute one, whose length sets how long each
		// page stays.
		assertEquals(R.raw.mute, AppRun.clipOf(story));
		clipEnds();
		assertEquals(R.raw.sp_2_png, AppRun.pageOf(story));
		assertEquals(R.raw.mute, AppRun.clipOf(story));
	}

	@Test
	public void backKeyLeavesAtOnceAndTheStoryRestarts() throws Exception {
		StoryAutoActivity story = open(AppRun.launch().get(), R.id.imageView03);
		clipEnds();
		story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MainActivity main = AppRun.follow(story, MainActivity.class);
		assertTrue(story.isFinishing());
		// After the back key the player field is empty, and reopening starts again on page 1, so
		// the page index was reset.
		assertEquals(0, AppRun.clipOf(story));
		assertEquals(R.raw.sp_1_png, AppRun.pageOf(open(main, R.id.imageView03)));
	}
}
