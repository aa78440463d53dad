/*
 * Checks what one launch leaves behind: the loading dialog, both database files, the story data in
 * BaseData, the main screen's buttons and the playing title clip. The second test checks that
 * pausing and resuming stops and restarts that clip.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.cg.maohewuya.activity.MainActivity;
import com.cg.maohewuya.util.BaseData;
import com.cg.maohewuya.util.StoryPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The README's start: the launcher opens the main screen, which loads the story. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		AppRun.freshProcess();
	}

	@Test
	public void launcherReachesMainScreenWithStoryLoaded() throws Exception {
		MainActivity main = AppRun.launch().get();

		// The last dialog shown is the loading ProgressDialog, already closed by the time launch
		// returns.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(main.getDatabasePath("storyone.sqlite").isFile());
		assertTrue(main.getDatabasePath("nbStory.sqlite").isFile());
		List<Integer> ids = new ArrayList<Integer>();
		// Page ids come back in order, so the list is compared through its string form, [1, 2, 3].
		for (StoryPage page : BaseData.pagesList) {
			ids.add(page.id);
		}
		assertEquals("[1, 2, 3]", ids.toString());
		assertEquals(6, BaseData.pagesDetailList.size());

		// Buttons and expected images are paired by index; manual_cn_a on the last one shows the
		// main screen starts in manual mode.
		int[] buttons = { R.id.imageView02, R.id.imageView03, R.id.imageView04, R.id.imageView05, R.id.imageView07 };
		int[] images = { R.drawable.btn_back_cn, R.drawable.read4me_cn, R.drawable.self_read_cn, R.drawable.help,
				R.drawable.manual_cn_a };
		for (int i = 0; i < buttons.length; i++) {
			ImageView button = (ImageView) main.findViewById(buttons[i]);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(images[i], AppRun.resourceOf(button.getDrawable()));
		}
		assertEquals(R.raw.info_title_1_cn_mp3, AppRun.clipOf(main));
		System.out.println("MainActivity reached its main screen: " + buttons.length + " buttons, "
				+ ids.size() + " story pages loaded, title clip playing.");
	}

	@Test
	public void titleClipStopsOnPauseAndReplaysOnResume() throws Exception {
		ActivityController<MainActivity> main = AppRun.launch();
		// Pausing leaves the player field empty, read as 0, and resuming fills it with the title
		// clip again.
		main.pause();
		assertEquals(0, AppRun.clipOf(main.get()));
		main.resume();
		assertEquals(R.raw.info_title_1_cn_mp3, AppRun.clipOf(main.get()));
	}
}
