/*
 * Shows the help layout full screen with no title bar and adds no behaviour of its own, so leaving
 * it uses the default back handling.
 */
package com.cg.maohewuya.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cg.maohewuya.R;

/**
 * 帮助页: opened over the main screen, which the back key returns to.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help);
	}
}
