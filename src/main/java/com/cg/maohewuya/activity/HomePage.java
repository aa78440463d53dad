/*
 * Full-screen menu with two buttons, both handled by onClick below. Each button starts an
 * activity, but only the story path finishes this screen, so closing the other apps page lands
 * back here.
 */
package com.cg.maohewuya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cg.maohewuya.R;

/**
 * 首页: opens the story's main screen or the other apps page.
 */
public class HomePage extends Activity implements View.OnClickListener {

	private Button story;
	private Button otherApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home_page);

		story = (Button) findViewById(R.id.storyButton);
		otherApps = (Button) findViewById(R.id.otherAppsButton);
		story.setOnClickListener(this);
		otherApps.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered above reach this method, so the else branch always means
		// the other apps button.
		if (v == story) {
			// MainActivity's back button opens a new home page, so this one finishes.
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			// OtherappsPage finishes to come back here.
			startActivity(new Intent(this, OtherappsPage.class));
		}
	}
}
