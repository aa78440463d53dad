/*
 * Field-only holder tying a row's text, picture address and link to its ImageView.
 */
package com.cg.antgogo.util;

import android.widget.ImageView;

/**
 * One row shown on the other apps page, with its download image.
 */
public class ListItem {
	public String title;
	public String picUrl;
	public String info;
	public String uri;
	public ImageView iv;
}
