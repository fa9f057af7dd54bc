/*
 * Returns the device serial number. It prefers Build.getSerial when the permission check passes
 * and otherwise falls back to the deprecated Build.SERIAL.
 */
package com.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SerialUtil {

	/**
	 * The device serial number. From Android 8 it needs READ_PHONE_STATE (later a privileged
	 * permission); without it Build.SERIAL is returned, which the system then reports as "unknown".
	 */
	@SuppressWarnings("deprecation")
	public static String getSerialNum(Context context){
		// The version test runs first, so checkSelfPermission is called only on Android 8 and
		// later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			try{
				return Build.getSerial();
			}
			catch(SecurityException e){
			}
		}
		return Build.SERIAL;
	}

}
