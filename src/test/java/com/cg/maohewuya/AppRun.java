/*
 * Drives the app under Robolectric the way a user would. freshProcess clears static state left by
 * earlier tests. launch builds MainActivity from the manifest's launcher intent and pumps the main
 * looper until loading ends. follow turns each intent a screen sends into the next running
 * activity, and the other helpers read back the drawable or raw clip a screen holds, so tests can
 * compare resource ids. Call freshProcess before launch in every test.
 */
package com.cg.maohewuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;

import com.cg.maohewuya.activity.MainActivity;
import com.cg.maohewuya.activity.StoryAutoActivity;
import com.cg.maohewuya.activity.StoryHandActivity;
import com.cg.maohewuya.util.BaseData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, from the manifest's launcher, and follows the intents its
 * screens send. ShadowMediaPlayer stands in for the device's audio: every clip lasts a second.
 */
public final class AppRun {

	public static final int CLIP_MILLIS = 1000;

	private AppRun() {
	}

	/** A fresh process: nothing loaded, every story on its first page. */
	public static void freshProcess() {
		// Static caches outlive activities, so they are cleared to let each test watch the launch
		// load the story again.
		BaseData.pagesList = null;
		BaseData.pagesDetailList = null;
		// Set through reflection; left alone, a page reached in an earlier test would be where the
		// next story opens.
		ReflectionHelpers.setStaticField(StoryHandActivity.class, "pageIndex", 0);
		ReflectionHelpers.setStaticField(StoryAutoActivity.class, "pageIndex", 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
	}

	/** Launches MainActivity from the launcher intent and waits until any loading dialog closes. */
	public static ActivityController<MainActivity> launch() throws InterruptedException {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cg.maohewuya");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
		// round so work posted back from loading can close the dialog; with no dialog the loop
		// never runs.
		for (int i = 0; i < 500 && loading != null && loading.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("loading dialog still shown", loading != null && loading.isShowing());
		return main;
	}

	/** Starts the activity that from has just asked for, checking that it is of the given class. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once; with none started it returns null and the next line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	public static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The page image a story activity shows as its background. */
	public static int pageOf(Activity story) {
		return resourceOf(story.findViewById(R.id.layout).getBackground());
	}

	/** The clip an activity holds in its player field, or 0 when it holds none. */
	public static int clipOf(Activity activity) {
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		return player == null ? 0 : shadowOf(player).getSourceResId();
	}
}
