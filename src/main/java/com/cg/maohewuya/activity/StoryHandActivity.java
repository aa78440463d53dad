/*
 * Full-screen picture-book reader that shows one story page at a time as the layout background,
 * with four corner buttons for home, jump to last, previous and next. Page data comes from
 * BaseData's lists in onResume, which then draws the current page. Each button changes the static
 * pageIndex and then either calls setBackground or leaves for the main screen. setBackground finds
 * the page image by a name built in getResId and, when the launching intent asked for read-aloud,
 * starts that page's narration in a MediaPlayer. The paths that leave for the main screen through
 * home, next or back reset pageIndex to 0 and release the player.
 */
package com.cg.maohewuya.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.cg.maohewuya.R;
import com.cg.maohewuya.util.BaseData;
import com.cg.maohewuya.util.StoryPage;
import com.cg.maohewuya.util.StoryPageDetail;

import java.util.List;

public class StoryHandActivity extends Activity
{
	/**
	 * Design canvas the buttons are laid out on; initView scales each design pixel by
	 * screen/design, e.g. on a 2048-wide screen a 106-wide button becomes 2048*106/1024 = 212 px.
	 */
	private static final int PICTURE_WIDTH = 1024;
	private static final int PICTURE_HEIGHT = 768;
	/**
	 * Selector values passed to getResId to choose which resource-name pattern to build.
	 */
	private static final int SP = 0;//page background
	private static final int SPDI = 1;//detail image
	private static final int SPDS = 2;//narration audio
	private int width, height;
	
	/**
	 * Static, so the current page outlives a recreated activity; the home, next-from-last and back
	 * paths set it to 0 explicitly.
	 */
	private static int pageIndex = 0;
	
	private RelativeLayout layout;
	private ImageView home,last,pre,next;
	private MediaPlayer player;
	private boolean isLast = false;
	/**
	 * Taken from the launching intent, defaulting to false, and decides in setBackground whether
	 * narration plays.
	 */
	private boolean isReadForMe;
	
	public List<StoryPage> pagesList;
	public List<StoryPageDetail> pagesDetailList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.story_hand);
		// Real screen size in pixels, read here so initView can scale the buttons against the
		// 1024x768 design.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		
		isReadForMe = getIntent().getBooleanExtra(MainActivity.IS_READ_FOR_ME, false);
		
		layout = (RelativeLayout)findViewById(R.id.layout);
		
		home = (ImageView)findViewById(R.id.imageView02);
		
		last = (ImageView)findViewById(R.id.imageView03);
		
		pre = (ImageView)findViewById(R.id.imageView04);
		
		next = (ImageView)findViewById(R.id.imageView05);
		// Needs the four button views and width/height set above, since it rewrites their layout
		// params.
		initView();
		home.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stops narration before leaving so audio does not keep playing over the main
				// screen.
				releasePlayer();
				pageIndex = 0;
				backToMain();
			}
		});
	
		last.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isLast = true;
				// Needs pagesList already loaded by onResume and non-empty, because setBackground
				// reads this index.
				pageIndex = pagesList.size()-1;
				setBackground();
			}
		});
		
		pre.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pageIndex --;
				isLast = false;
				// Going back past the first page leaves the reader instead of drawing page -1.
				if(pageIndex < 0)
				{
					pageIndex = 0;
					backToMain();
				}
				else
				{
					setBackground();
				}

			}
		});
		
		next.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Next on the final page leaves for the main screen rather than wrapping to page
				// 0.
				if(pageIndex == pagesList.size()-1)
				{
					releasePlayer();
					pageIndex = 0;
					backToMain();
				}
				else
				{
					pageIndex ++;
					if(pageIndex == pagesList.size()-1)
						isLast = true;
					else
						isLast = false;
					
					setBackground();
				}
			}
		});
	}
	
	public void backToMain()
	{
		Intent intent = new Intent(StoryHandActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void setBackground()
	{
		// Clears the old image first, so a page with no matching resource shows an empty
		// background instead of the previous page.
		layout.setBackgroundResource(0);
		StoryPage ap = pagesList.get(pageIndex);
		int id = getResId(SP, ap.id);
		
		next.setImageResource(R.drawable.next);
	
		// getResId yields 0 when no resource of that name exists, so only a found id is applied.
		if(id > 0)
			layout.setBackgroundResource(id);
		
		if(isReadForMe)
			playAudio();
	}
	
	public void initView()
	{
		// The cast requires these buttons to sit directly in a RelativeLayout. Multiplying before
		// dividing keeps integer precision, e.g. height 1536 gives a top margin of 1536*10/768 =
		// 20.
		RelativeLayout.LayoutParams rp = (LayoutParams) home.getLayoutParams();
			rp.setMargins(0, height * 10/PICTURE_HEIGHT, 0, 0);
		    rp.width = width * 106/PICTURE_WIDTH;
		    rp.height = height * 106/PICTURE_HEIGHT;
		    home.setLayoutParams(rp);
		    
		    RelativeLayout.LayoutParams rp1 = (LayoutParams) last.getLayoutParams();
		    // Left margin 918 plus width 106 equals 1024, so this button ends flush with the right
		    // edge; on a 1280-wide screen 1280*918/1024 = 1147.
		    rp1.setMargins(width * 918/PICTURE_WIDTH, height * 10/PICTURE_HEIGHT, 0, 0);
		    rp1.width = width * 106/PICTURE_WIDTH;
		    rp1.height = height * 106/PICTURE_HEIGHT;
		    last.setLayoutParams(rp1);
		    
		    RelativeLayout.LayoutParams rp2 = (LayoutParams) pre.getLayoutParams();
		    // Top margin 662 plus height 106 equals 768, placing this button on the bottom edge.
		    rp2.setMargins(0, height * 662/PICTURE_HEIGHT, 0, 0);
		    rp2.width = width * 106/PICTURE_WIDTH;
		    rp2.height = height * 106/PICTURE_HEIGHT;
		    pre.setLayoutParams(rp2);
		    
		    RelativeLayout.LayoutParams rp3 = (LayoutParams) next.getLayoutParams();
		    rp3.setMargins(width * 918/PICTURE_WIDTH, height * 662/PICTURE_HEIGHT, 0, 0);
		    rp3.width = width * 106/PICTURE_WIDTH;
		    rp3.height = height * 106/PICTURE_HEIGHT;
		    next.setLayoutParams(rp3);
	}
	
	public void playAudio()
	{
		try
		{
			// Releases any earlier narration first so only one page's audio plays at a time.
			releasePlayer();
			int id = getResId(SPDS, pagesList.get(pageIndex).id);
			// MediaPlayer.create returns null when it cannot create the player, in which case
			// start throws and the catch below leaves the page silent.
			player = MediaPlayer.create(this, id);
			player.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a resource name from the page id and looks it up under the "raw" type, e.g. SP with
	 * id 3 gives "sp_3_png" and SPDS gives "spds_3_3_cn_mp3"; an unknown selector or missing
	 * resource returns 0.
	 */
	private int getResId(int param,int index)
	{
		int ret = 0;
		String name = null;
		switch(param)
		{
			case SP:
				name = "sp" + "_"+index +"_"+ "png";
				break;
			case SPDI:
				name = "spdi" + "_"+index+"_"+index+"_cn"+"_"+ "png";
				break;
			case SPDS:
				name = "spds" + "_"+index+"_"+index+"_cn"+"_"+ "mp3";
				break;
		}
		
		if (name != null) {
			ret = getResources().getIdentifier(name, "raw", getPackageName());
		}

		return ret;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back leaves the reader the same way as the home button, stopping audio and resetting
			// the page.
			releasePlayer();
			pageIndex = 0;
			backToMain();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause()
	{
		// Stops and frees narration whenever the activity leaves the foreground.
		releasePlayer();
		super.onPause();
	}
	
	protected void onResume()
	{
		// Lists are re-read from BaseData on every resume; the page is drawn only once they are
		// loaded.
		pagesDetailList = BaseData.pagesDetailList;
		pagesList = BaseData.pagesList;
		if(pagesList != null)
			setBackground();
		super.onResume();
	}
	
	private void releasePlayer()
	{
		// The field is nulled after release, so later calls do nothing until playAudio creates a
		// new player.
		if(player != null)  
	    {  
			player.stop();
	        if(player.isPlaying())  
	        {  
	        	player.stop();  
	        }  
	        player.release();  
	        player = null; 
	    }
	}
}
