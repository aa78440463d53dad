/*
 * Lists other apps read from nbStory.sqlite in a scrolling column, each row showing an image, a
 * text block and a download icon. onCreate sizes the back button and scroll view, loads rows with
 * getOthersApplist, builds one row per app through addListItem, and only then attaches to each
 * row's download icon a listener that opens the app's stored URL with ACTION_VIEW. Leaving by the
 * back button or the back key sets FlagUtil.back and finishes.
 */
package com.cg.maohewuya.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cg.antgogo.util.AppInfo;
import com.cg.antgogo.util.FlagUtil;
import com.cg.antgogo.util.ListItem;
import com.cg.maohewuya.R;
import com.cg.maohewuya.database.DaoHangUtil;

import java.util.ArrayList;

/**
 * 其他应用页
 */
public class OtherappsPage extends Activity implements View.OnClickListener {

	/**
	 * Reference design size that every margin and size on this page is scaled from.
	 */
	private static final int PICTURE_WIDTH = 960;
	private static final int PICTURE_HEIGHT = 640;
	private int height;
	private int width;

	private Button back;

	private DaoHangUtil myDatabase;
	private Cursor cursor;
	private int count;
	private ScrollView scroll;
	private LinearLayout layout;
	private ArrayList<AppInfo> appList;
	/**
	 * Rows built by addListItem, kept so click listeners can be attached once all rows exist; it
	 * stays null when there are no apps.
	 */
	private ArrayList<ListItem> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.other_apps_page);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		back = (Button) findViewById(R.id.backButton);
		back.setOnClickListener(this);

		scroll = (ScrollView) findViewById(R.id.scroll);
		layout = (LinearLayout) findViewById(R.id.layout);

		initializeView();

		// With no rows getOthersApplist returns null, and onCreate returns before building
		// anything, so lists stays null.
		appList = getOthersApplist();
		if (appList != null) {
			lists = new ArrayList<ListItem>();
		}else
			return;
		for (int i = 0; i < appList.size(); i++) {
			AppInfo ai = appList.get(i);
			addListItem(ai.picUrl, ai.appName, ai.aPrice, ai.versionName, ai.aSize, ai.descInfo, ai.uri);
		}

		// Each pass captures its own ListItem, so each icon opens its own app's URI; a bad URI, or
		// no app able to handle it, throws, and the error is only printed.
		if (lists.size() > 0) {
			for(int i=0;i<lists.size();i++){
				ListItem li = lists.get(i);
				li.iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Uri uri = Uri.parse(li.uri);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

	}

	public void open() {
		myDatabase = new DaoHangUtil(this, "nbStory.sqlite");
		myDatabase.open();
	}

	public void close() {
		myDatabase.close();
	}
	
	/**
	 * Reads the Stories rows returned by fetchData with argument 3 and maps each column into an
	 * AppInfo. The appimage value is used twice: resolved as a drawable name for appIconId (0 when
	 * there is no such drawable) and kept as picUrl. Returns null when there are no rows; the
	 * cursor and database are closed either way.
	 */
	private ArrayList<AppInfo> getOthersApplist(){
		ArrayList<AppInfo> ret = null;
		open();
		cursor = myDatabase.fetchData("Stories", 3);
		count = cursor.getCount();
		if (count > 0) {
			ret = new ArrayList<AppInfo>();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				AppInfo ai = new AppInfo();
				ai.aId = cursor.getInt(cursor.getColumnIndex("id"));
				ai.aPrice = cursor.getString(cursor.getColumnIndex("appprice"));
				ai.appName = cursor.getString(cursor.getColumnIndex("appname"));
				ai.aSize = cursor.getString(cursor.getColumnIndex("appsize"));
				ai.aType = cursor.getInt(cursor.getColumnIndex("apptype"));
				ai.descInfo = cursor.getString(cursor.getColumnIndex("appdesc"));
				ai.uri = cursor.getString(cursor.getColumnIndex("appurl"));
				ai.versionName = cursor.getString(cursor.getColumnIndex("appversion"));
				ai.appIconId = getResources().getIdentifier(cursor.getString(cursor.getColumnIndex("appimage")), "drawable",
						getPackageName());
				ai.picUrl = cursor.getString(cursor.getColumnIndex("appimage"));
				ret.add(ai);
				cursor.moveToNext();
			}
		}
		cursor.close();
		close();
		return ret;
	}

	public void initializeView() {

		// Example on a 1280x800 screen: the back button's left margin is 78*1280/960 = 104 and its
		// top is 50*800/640 = 62 (62.5 truncated).
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) back.getLayoutParams();
		rp.setMargins((78 * width / PICTURE_WIDTH), (50 * height / PICTURE_HEIGHT), 0, 0);
		rp.width = (100 * width / PICTURE_WIDTH);
		rp.height = (30 * height / PICTURE_HEIGHT);

		RelativeLayout.LayoutParams rp1 = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
		rp1.setMargins((244 * width / PICTURE_WIDTH), (150 * height / PICTURE_HEIGHT), 0, 0);
		rp1.width = (574 * width / PICTURE_WIDTH);
		rp1.height = (280 * height / PICTURE_HEIGHT);

	}

	/**
	 * 添加列表项
	 */
	private void addListItem(String picUrl, String title, String price, String version, String size, String info, String uri) {
		// Each row is a 574x140 design-unit RelativeLayout appended to the scroll's LinearLayout.
		// It holds a 120x120 image loaded from picUrl as a file path, a text block 122 units from
		// the left and a download icon at 480 units. lists must already exist, because the row's
		// ListItem is appended to it.
		RelativeLayout rl = new RelativeLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((574 * width / PICTURE_WIDTH), (140 * height / PICTURE_HEIGHT));
		rl.setLayoutParams(lp);
		rl.setBackgroundResource(R.drawable.others_page_bg_1);
		layout.addView(rl);

		ImageView iv = new ImageView(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((120 * width / PICTURE_WIDTH), (120 * height / PICTURE_HEIGHT));
		rp.setMargins(0, (10 * height / PICTURE_HEIGHT), 0, 0);
		iv.setLayoutParams(rp);
		iv.setImageDrawable(Drawable.createFromPath(picUrl));
		rl.addView(iv);

		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(12);
		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams((345 * width / PICTURE_WIDTH), (122 * height / PICTURE_HEIGHT));
		rp1.setMargins((122 * width / PICTURE_WIDTH), (8 * height / PICTURE_HEIGHT), 0, 0);
		tv.setLayoutParams(rp1);
		// Three lines: the title, then size, version and price, then the description.
		tv.setText(title + "\n大小:" + size + "  版本:" + version + "  价格: " + price + "\n" + info);
		rl.addView(tv);

		ImageView iv1 = new ImageView(this);
		RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams((80 * width / PICTURE_WIDTH), (60 * height / PICTURE_HEIGHT));
		rp2.setMargins((480 * width / PICTURE_WIDTH), (48 * height / PICTURE_HEIGHT), 0, 0);
		iv1.setLayoutParams(rp2);
		iv1.setImageResource(R.drawable.others_page_download);
		rl.addView(iv1);
		
		ListItem li = new ListItem();
		li.title = title;
		li.picUrl = picUrl;
		li.info = info;
		li.uri = uri;
		// Only the download icon is stored, so it alone gets the click listener.
		li.iv = iv1;
		lists.add(li);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The flag is set before finishing, on both the back key and the back button.
			FlagUtil.back = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		FlagUtil.back = true;
		finish();
	}
}
