/*
 * Holds fixed storage paths, database file names and the app's display name.
 */
package com.cg.maohewuya.util;

public class Constant {

//	sdcard路径常量
	public static final String SDCAR_TEMP_PATH = "/sdcard/maohewuya/temp";
	/**
	 * 数据库的路径
	 */
	public static final String DB_PATH = "/data/data/com.cg.maohewuya/databases/";
	
	/**
	 * 数据库的名称
	 */
	public static final String DB_NAME = "storyone.sqlite";
	
	/**
	 * 导航数据库的名称
	 */
	public static final String DAOHANG = "nbStory.sqlite";
	
//	app名称
	public static final String APPNAME = "猫和乌鸦";
}
