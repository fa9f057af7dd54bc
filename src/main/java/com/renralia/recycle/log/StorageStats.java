/*
 * Returns the total size in kB of the filesystem holding path, using StatFs's long getters above
 * API 17, and returns 0 on older releases.
 */
package com.renralia.recycle.log;

import android.os.Build;
import android.os.StatFs;

public class StorageStats {
    public static int getTotalKb(String path) {
        int kbyte = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            StatFs statFs = new StatFs(path);
            long size = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            kbyte = (int)(size >> 10);
        }

        return kbyte;
    }
}
