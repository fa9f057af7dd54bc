/*
 * Keeps each start-up value in a static field and logs it through LibLogger as "name : value".
 * Every setter overwrites the previous value, and the fields are shared across the whole process.
 */
package com.utils.core;

import com.talrelor.LibLogger;

/**
 * Records the start-up facts that StartupManager and ToolsLoader gather: screen resolution and
 * density, and what the native side hands to ToolsLoader.saveData.
 */
public class Logger {

	private static String resolution;
	private static String density;
	private static String bundleId;
	private static String deviceId;
	private static int udid;
	private static int time;

	/**
	 * Logs the stored value, so a null argument is logged as "null".
	 */
	public static void setResolution(String val){
		resolution = val;
		LibLogger.info("resolution : " + resolution);
	}

	public static void setDensity(String val){
		density = val;
		LibLogger.info("density : " + density);
	}

	public static void setBundleId(String val){
		bundleId = val;
		LibLogger.info("bundleId : " + bundleId);
	}

	public static void setDeviceId(String val){
		deviceId = val;
		LibLogger.info("deviceId : " + deviceId);
	}

	public static void setUdid(int val){
		udid = val;
		LibLogger.info("udid : " + udid);
	}

	public static void setTime(int val){
		time = val;
		LibLogger.info("time : " + time);
	}

}
