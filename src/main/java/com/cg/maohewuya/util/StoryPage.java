/*
 * Plain mutable record of a story page, holding only an integer id.
 */
package com.cg.maohewuya.util;

public class StoryPage {

	public int id;
}
