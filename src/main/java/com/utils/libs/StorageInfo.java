/*
 * Computes the capacity of the external storage from the StatFs block count and block size.
 */
package com.utils.libs;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageInfo {

	/**
	 * Total size of the external storage in KB, 0 when it is not mounted.
	 */
	public static long getStorageSize(Context context){
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are long, so the product does not overflow an int. Example: 1,000,000
		// blocks of 4096 bytes give 4,000,000 KB.
		return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024;
	}

}
