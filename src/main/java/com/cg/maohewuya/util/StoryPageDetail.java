/*
 * Plain mutable record of an id, a spId and integer image position, size and type fields.
 */
package com.cg.maohewuya.util;

public class StoryPageDetail {
	public int id;
	
	public int spId;
	
	public int spdImagex;
	public int spdImagey;
	public int spdImagewidth;
	public int spdImageheight;
	public int spdDatatype;
	public int spdLangtype;

}
