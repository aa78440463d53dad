/*
 * Static lists shared app-wide; both stay null until some code assigns them.
 */
package com.cg.maohewuya.util;

import java.util.List;

public class BaseData {
	public static List<StoryPage> pagesList;
	public static List<StoryPageDetail> pagesDetailList;

}
