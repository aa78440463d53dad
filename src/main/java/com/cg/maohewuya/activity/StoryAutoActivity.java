/*
 * Plays the story page by page without user input: each page sets the layout background from a
 * resource named after the StoryPage id, then plays either that page's narration or a mute clip.
 * When the clip finishes, the completion listener advances the static pageIndex and shows the next
 * page. After the last page, or on back, the index resets to 0 and a new MainActivity is started.
 * The page lists come from BaseData, which MainActivity fills.
 */
package com.cg.maohewuya.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cg.maohewuya.R;
import com.cg.maohewuya.util.BaseData;
import com.cg.maohewuya.util.StoryPage;
import com.cg.maohewuya.util.StoryPageDetail;

import java.util.List;

/**
 * 根据选择自动进行故事阅读
 */
public class StoryAutoActivity extends Activity {

	/**
	 * Static, so the current page survives across instances; only the end of the story and the
	 * back key reset it to 0.
	 */
	private static int pageIndex = 0;

	private int height;
	private int width;

	/**
	 * Resource kinds for getResId; MUTE also tells playAudio to use the mute clip.
	 */
	private static final int SP = 0;
	private static final int SPDI = 1;
	private static final int SPDS = 2;
	private static final int MUTE = 4;

	private boolean isReadForMe;

	public List<StoryPageDetail> pagesDetailList;
	public List<StoryPage> pagesList;

	private RelativeLayout layout;

	private MediaPlayer player;

	private static final int PICTURE_WIDTH = 1024;
	private static final int PICTURE_HEIGHT = 768;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set full screen
		// 设置全屏显示
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.story_auto);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		Intent intent = getIntent();
		isReadForMe = intent.getBooleanExtra(MainActivity.IS_READ_FOR_ME, false);

		layout = (RelativeLayout) findViewById(R.id.layout);
	}

	@Override
	protected void onResume() {
		// Re-reads the shared lists on each resume; if pagesList is null nothing is shown or
		// played.
		pagesDetailList = BaseData.pagesDetailList;
		pagesList = BaseData.pagesList;
		if (pagesList != null) {
			setBackground();
		}
		super.onResume();
	}

	public void setBackground() {

		// Clearing first means a page without a matching resource shows no background instead of
		// the previous page's.
		layout.setBackgroundResource(0);
		StoryPage ap = pagesList.get(pageIndex);

		int id = getResId(SP, ap.id);

		if (id > 0) {
			layout.setBackgroundResource(id);
		}

		// Without narration the mute clip plays, so its completion still drives the page turn.
		if (isReadForMe) {
			playAudio(SP);
		} else {
			playAudio(MUTE);
		}
	}

	public void playAudio(int param) {
		try {
			releasePlayer();
			StoryPage ap = pagesList.get(pageIndex);
			// The narration id is looked up first and replaced for MUTE; for example, page id 3
			// gives spds_3_3_cn_mp3.
			int id = getResId(SPDS, ap.id);

			if (param == MUTE) {
				id = getResId(MUTE, ap.id);
			}

			player = MediaPlayer.create(this, id);
			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// With 5 pages, finishing index 4 makes pageIndex 5, which is past the last
					// index of 4, so it resets to 0 and returns to the menu.
					pageIndex++;
					if (pageIndex <= pagesList.size() - 1) {
						setBackground();
					} else {
						pageIndex = 0;
						backToMain();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void backToMain() {
		releasePlayer();
		Intent intent = new Intent(StoryAutoActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds a resource name from the kind and the page id, for example SP with id 3 gives
	 * sp_3_png, and looks it up in the raw type. Returns 0 for an unknown kind or when no such
	 * resource exists.
	 */
	private int getResId(int param, int index) {
		int ret = 0;
		String name = null;
		switch (param) {
		case SP:
			name = "sp_" + index + "_png";
			break;
		case SPDI:
			name = "spdi_" + index + "_" + index + "_cn_png";
			break;
		case SPDS:
			name = "spds_" + index + "_" + index + "_cn_mp3";
			break;
		case MUTE:
			name = "mute";
			break;
		default:
			break;
		}
		if (name != null) {
			ret = getResources().getIdentifier(name, "raw", getPackageName());
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reset so the next visit starts at the first page.
			pageIndex = 0;
			backToMain();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void releasePlayer() {
		if (player != null) {
			player.stop();
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	@Override
	protected void onPause() {
		// Releasing drops the completion listener along with the player, so pages stop advancing
		// while paused; onResume then restarts the current page.
		releasePlayer();
		super.onPause();
	}

}
