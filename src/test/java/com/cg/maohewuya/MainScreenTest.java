/*
 * Launches the main screen and presses each of its controls, asserting which activity each one
 * starts and whether the main screen finishes. imageView07 switches the mode, imageView03 and
 * imageView04 open a story, imageView05 opens help and imageView02 goes to the home page.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.cg.maohewuya.activity.HelpActivity;
import com.cg.maohewuya.activity.HomePage;
import com.cg.maohewuya.activity.MainActivity;
import com.cg.maohewuya.activity.OtherappsPage;
import com.cg.maohewuya.activity.StoryAutoActivity;
import com.cg.maohewuya.activity.StoryHandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The main screen's buttons and its back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		AppRun.freshProcess();
	}

	@Test
	public void autoButtonTogglesTheModeAndItsImage() throws Exception {
		MainActivity main = AppRun.launch().get();
		ImageView auto = (ImageView) main.findViewById(R.id.imageView07);
		// Each click flips the mode, so two clicks return to the manual image.
		auto.performClick();
		assertEquals(R.drawable.auto_cn_a, AppRun.resourceOf(auto.getDrawable()));
		auto.performClick();
		assertEquals(R.drawable.manual_cn_a, AppRun.resourceOf(auto.getDrawable()));
	}

	@Test
	public void readButtonsOpenTheStoryOfTheChosenModeAndFinish() throws Exception {
		MainActivity main = AppRun.launch().get();
		main.findViewById(R.id.imageView03).performClick();
		Intent story = shadowOf(main).getNextStartedActivity();
		assertEquals(StoryHandActivity.class.getName(), story.getComponent().getClassName());
		// The extra's default is the opposite of the value expected, so a missing extra fails the
		// assertion.
		assertTrue(story.getBooleanExtra(MainActivity.IS_READ_FOR_ME, false));
		assertTrue(main.isFinishing());

		// A second launch gives a fresh screen still in manual mode, so one click on imageView07
		// switches it to auto before imageView04 is pressed.
		main = AppRun.launch().get();
		main.findViewById(R.id.imageView07).performClick();
		main.findViewById(R.id.imageView04).performClick();
		story = shadowOf(main).getNextStartedActivity();
		assertEquals(StoryAutoActivity.class.getName(), story.getComponent().getClassName());
		assertFalse(story.getBooleanExtra(MainActivity.IS_READ_FOR_ME, true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpOpensOverTheMainScreenAndBackCloses() throws Exception {
		MainActivity main = AppRun.launch().get();
		main.findViewById(R.id.imageView05).performClick();
		HelpActivity help = AppRun.follow(main, HelpActivity.class);
		// Help opens on top: the main screen keeps running, and closing help finishes only help.
		assertFalse(main.isFinishing());
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void backButtonOpensHomePageWhichLeadsToStoryAndOtherApps() throws Exception {
		MainActivity main = AppRun.launch().get();
		main.findViewById(R.id.imageView02).performClick();
		HomePage home = AppRun.follow(main, HomePage.class);
		// The main screen finishes on its way to the home page, so the home page's story button
		// later builds a new main screen.
		assertTrue(main.isFinishing());

		home.findViewById(R.id.otherAppsButton).performClick();
		AppRun.follow(home, OtherappsPage.class);
		// Opening other apps leaves the home page in place, while choosing the story finishes it.
		assertFalse(home.isFinishing());
		home.findViewById(R.id.storyButton).performClick();
		AppRun.follow(home, MainActivity.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeEndingTheProcess() throws Exception {
		MainActivity main = AppRun.launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// A full down and up press of back only shows the confirmation dialog; nothing finishes
		// yet.
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		assertFalse(main.isFinishing());
		// The negative button closes the dialog and leaves the process alive, with the title clip
		// still playing.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(R.raw.info_title_1_cn_mp3, AppRun.clipOf(main));

		// onKeyDown alone raises the dialog again; the positive button then kills the process and
		// empties the player field.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(0, AppRun.clipOf(main));
	}
}
