package com.cg.antgogo.util;

/**
 * Flags shared between screens.
 */
public class FlagUtil {
	/** Set when the other apps page is left by its back button or the back key. */
	public static boolean back = false;
}
