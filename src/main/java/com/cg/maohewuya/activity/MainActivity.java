/*
 * Shows the story's start menu: scales five image buttons to the screen, plays a title sound while
 * visible, and lets the user go back, open help, switch between automatic and manual page turning,
 * or start StoryAutoActivity or StoryHandActivity with narration on or off. On resume, if
 * BaseData.pagesList is still null, a spinner is shown and a new thread runs the handler's load
 * step, which prepares the databases and fills BaseData.pagesDetailList and BaseData.pagesList
 * from storyone.sqlite. The chosen story activity gets the narration flag as an intent extra, and
 * the menu then finishes.
 */
package com.cg.maohewuya.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cg.maohewuya.R;
import com.cg.maohewuya.database.DBHelper;
import com.cg.maohewuya.database.DBUtil;
import com.cg.maohewuya.util.BaseData;
import com.cg.maohewuya.util.StoryPage;
import com.cg.maohewuya.util.StoryPageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity
 */
public class MainActivity extends Activity {

	/**
	 * Intent extra key for the narration flag; StoryAutoActivity reads it back with a default of
	 * false.
	 */
	public static final String IS_READ_FOR_ME = "isReadforme";

	private ImageView back;
	private ImageView readForme;
	private ImageView selfRead;
	private ImageView help;
	private ImageView auto;

	private MediaPlayer player;
	private Cursor cursor;
	private DBUtil dbUtil;
	/**
	 * Row count of the cursor being read; getData reuses it for both tables.
	 */
	private int count;

	/**
	 * Reference design size: every button margin and size in initView is given in these units and
	 * scaled to the real screen.
	 */
	private static final int PICTURE_WIDTH = 1024;
	private static final int PICTURE_HEIGHT = 768;
	private int height;
	private int width;

	/**
	 * Decides which story activity the two read buttons start; only the auto button flips it.
	 */
	private boolean isAuto = false;// 默认手动阅读
	private boolean isReadforme = false;// 默认自己读

	/**
	 * Static so the handler's load step can cancel the spinner that onResume shows.
	 */
	private static ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so the window setup comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		// Screen size in pixels, read before initView because every scaled value there depends on
		// width and height.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		back = (ImageView) findViewById(R.id.imageView02);
		readForme = (ImageView) findViewById(R.id.imageView03);
		selfRead = (ImageView) findViewById(R.id.imageView04);
		help = (ImageView) findViewById(R.id.imageView05);

		auto = (ImageView) findViewById(R.id.imageView07);

		initView();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, HomePage.class);
				startActivity(intent);
				finish();
			}
		});

		readForme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both read buttons build the same intent. Only this flag differs, and isAuto
				// picks StoryAutoActivity or StoryHandActivity.
				isReadforme = true;
				Intent intent;
				if (isAuto)
					intent = new Intent(MainActivity.this, StoryAutoActivity.class);
				else
					intent = new Intent(MainActivity.this, StoryHandActivity.class);
				intent.putExtra(IS_READ_FOR_ME, isReadforme);
				startActivity(intent);
				// The menu finishes here; StoryAutoActivity comes back by starting a new
				// MainActivity.
				finish();
			}
		});

		selfRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isReadforme = false;
				Intent intent;
				if (isAuto)
					intent = new Intent(MainActivity.this, StoryAutoActivity.class);
				else
					intent = new Intent(MainActivity.this, StoryHandActivity.class);
				intent.putExtra(IS_READ_FOR_ME, isReadforme);
				startActivity(intent);
				finish();
			}
		});

		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Help does not finish the menu, so leaving help returns here.
				Intent intent = new Intent(MainActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});

		// 更改阅读方式
		auto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image shows the mode being switched to, set before the flag flips: when
				// isAuto is true the manual image is set and isAuto becomes false.
				if (isAuto)
					auto.setImageResource(R.drawable.manual_cn_a);
				else
					auto.setImageResource(R.drawable.auto_cn_a);
				isAuto = !isAuto;
			}
		});

	}

	@Override
	protected void onResume() {

		// Loading runs only while BaseData.pagesList is null; once getData fills it, later resumes
		// skip this. If StoryPage has no rows the list stays null and the load repeats on the next
		// resume.
		if (BaseData.pagesList == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

			Thread th = new Thread() {
				public void run() {
					try {
						Message msg = new Message();
						msg.what = 1;
						// handleMessage is called directly rather than sent through the Handler,
						// so the database work runs on this new thread, not the main one.
						handler.handleMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			th.start();
		}

		// The title sound restarts on every resume, since onPause releases the player.
		startAudio();
		super.onResume();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					try {
						// DBHelper's two setup calls run before getData reads storyone.sqlite; the
						// spinner is cancelled only after the data is loaded.
						DBHelper dh = new DBHelper(MainActivity.this);
						dh.createDataBase();
						dh.createNavigation("nbStory.sqlite");
						BaseData.pagesDetailList = getData("storyone.sqlite");
						if (progressDialog != null) {
							progressDialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void startAudio() {
		// Releases any earlier player first, so repeated resumes do not stack a second title
		// sound.
		releasePlayer();
		player = MediaPlayer.create(this, R.raw.info_title_1_cn_mp3);
		player.start();
	}

	private void open(String dataName) {
		dbUtil = new DBUtil(this, dataName);
		dbUtil.open();
	}

	/**
	 * Opens a fresh DBUtil on dataName, copies every StoryPageDetail row into a new list and every
	 * StoryPage row's id into BaseData.pagesList, then closes both cursors and the database.
	 * Returns null when StoryPageDetail is empty, and leaves BaseData.pagesList as it was when
	 * StoryPage is empty.
	 */
	public List<StoryPageDetail> getData(String dataName) {
		open(dataName);
		cursor = dbUtil.fetchData("StoryPageDetail");
		List<StoryPageDetail> list = null;
		count = cursor.getCount();
		if (count > 0) {
			// The cursor must be moved to the first row before reading; each pass then reads the
			// current row and advances exactly once, count times in total.
			cursor.moveToFirst();
			list = new ArrayList<StoryPageDetail>();
			for (int i = 0; i < count; i++) {
				StoryPageDetail item = new StoryPageDetail();
				item.id = cursor.getInt(cursor.getColumnIndex("id"));
				item.spId = cursor.getInt(cursor.getColumnIndex("sp_id"));
				item.spdDatatype = cursor.getInt(cursor.getColumnIndex("spd_datatype"));
				item.spdLangtype = cursor.getInt(cursor.getColumnIndex("spd_langtype"));
				item.spdImagex = cursor.getInt(cursor.getColumnIndex("spd_imagex"));
				item.spdImagey = cursor.getInt(cursor.getColumnIndex("spd_imagey"));
				item.spdImagewidth = cursor.getInt(cursor.getColumnIndex("spd_imagewidth"));
				item.spdImageheight = cursor.getInt(cursor.getColumnIndex("spd_imageheight"));
				list.add(item);
				cursor.moveToNext();
			}
		}
		cursor.close();
		cursor = dbUtil.fetchData("StoryPage");
		count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			// A new list replaces the shared one only when the table has rows.
			BaseData.pagesList = new ArrayList<StoryPage>();
			for (int i = 0; i < count; i++) {
				StoryPage item = new StoryPage();
				item.id = cursor.getInt(cursor.getColumnIndex("id"));
				BaseData.pagesList.add(item);
				Log.v(i + "", "j");
				cursor.moveToNext();
			}
		}
		cursor.close();
		close();
		return list;
	}

	private void close() {
		dbUtil.close();
	}

	/**
	 * Stops, releases and nulls the player, so startAudio and onPause can both call it whether or
	 * not a player exists.
	 */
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

	public void initView() {
		// Each button's params are cast to RelativeLayout.LayoutParams, so it must sit directly in
		// a RelativeLayout. Example on a 1280x800 screen: left margin 10*1280/1024 = 12 (12.5
		// truncated), top 20*800/768 = 20, width 112, height 93; multiplying before dividing keeps
		// the integer error under one pixel.
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) back.getLayoutParams();
		rp.setMargins((10 * width / PICTURE_WIDTH), (20 * height / PICTURE_HEIGHT), 0, 0);
		rp.width = (90 * width / PICTURE_WIDTH);
		rp.height = (90 * height / PICTURE_HEIGHT);
		back.setLayoutParams(rp);
		back.setImageResource(R.drawable.btn_back_cn);

		rp = (RelativeLayout.LayoutParams) readForme.getLayoutParams();
		rp.setMargins((30 * width / PICTURE_WIDTH), (340 * height / PICTURE_HEIGHT), 0, 0);
		rp.width = (140 * width / PICTURE_WIDTH);
		rp.height = (72 * height / PICTURE_HEIGHT);
		readForme.setLayoutParams(rp);
		readForme.setImageResource(R.drawable.read4me_cn);

		rp = (RelativeLayout.LayoutParams) selfRead.getLayoutParams();
		rp.setMargins((60 * width / PICTURE_WIDTH), (444 * height / PICTURE_HEIGHT), 0, 0);
		rp.width = (120 * width / PICTURE_WIDTH);
		rp.height = (60 * height / PICTURE_HEIGHT);
		selfRead.setLayoutParams(rp);
		selfRead.setImageResource(R.drawable.self_read_cn);

		rp = (RelativeLayout.LayoutParams) help.getLayoutParams();
		rp.setMargins((104 * width / PICTURE_WIDTH), (668 * height / PICTURE_HEIGHT), 0, 0);
		rp.width = (80 * width / PICTURE_WIDTH);
		rp.height = (50 * height / PICTURE_HEIGHT);
		help.setLayoutParams(rp);
		help.setImageResource(R.drawable.help);

		rp = (RelativeLayout.LayoutParams) auto.getLayoutParams();
		rp.setMargins((40 * width / PICTURE_WIDTH), (536 * height / PICTURE_HEIGHT), 0, 0);
		rp.width = (120 * width / PICTURE_WIDTH);
		rp.height = (70 * height / PICTURE_HEIGHT);
		auto.setLayoutParams(rp);
		// Starts with the manual image to match isAuto's default of false.
		auto.setImageResource(R.drawable.manual_cn_a);

	}

	@Override
	protected void onPause() {
		// Releasing here stops the title sound whenever the menu leaves the foreground.
		releasePlayer();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shows a confirm dialog instead of leaving: the positive button releases the
			// sound and kills the whole process, and the negative one only closes the dialog.
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle("\u9000\u51fa\u5e94\u7528")
					.setMessage("\u60a8\u786e\u5b9a\u8981\u9000\u51fa\uff1f")
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 退出音乐,销毁音频释放资源
							try {
								releasePlayer();
								android.os.Process.killProcess(android.os.Process.myPid());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			// Returning true consumes the key, so the default back handling does not finish the
			// activity behind the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
