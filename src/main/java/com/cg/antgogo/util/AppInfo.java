/*
 * Holder for one app record: public fields that other code fills and reads directly, with no
 * behaviour.
 */
package com.cg.antgogo.util;

/**
 * One Stories row of the navigation database, as OtherappsPage reads it.
 */
public class AppInfo {
	public int aId;
	public int aType;
	public int appIconId;
	public String appName;
	public String aPrice;
	public String aSize;
	public String versionName;
	public String descInfo;
	public String uri;
	public String picUrl;
}
