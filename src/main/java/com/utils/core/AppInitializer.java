/*
 * Starts xUtils 3 with the application object. The cast requires getApplicationContext to return
 * an Application.
 */
package com.utils.core;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * The app's one-time library start-up: xUtils 3 with the application, which view injection,
 * the HTTP helpers and DensityUtil need.
 */
public class AppInitializer {

	public static void initialize(Context context){
		x.Ext.init((Application) context.getApplicationContext());
	}

}
