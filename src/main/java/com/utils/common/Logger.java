package com.utils.common;

import android.content.res.Resources;

public class Logger {

	/**
	 * Height of the screen in pixels.
	 */
	public static int getScreenHeight(){
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

}
