/*
 * Tells whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * True when the package with the given name is installed.
	 */
	public static boolean isInstalled(Context context, String packageName){
		try{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}

}
