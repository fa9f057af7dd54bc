/*
 * Estimates total device storage. getRomSizeKb measures a path in kB, and getRomSizeText adds the
 * data partition, the system partition and the StorageInfo size, counting StorageInfo only when it
 * differs noticeably from the data size, then buckets the sum through MemSizeFormatter.
 */
package com.renralia.recycle.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.utils.libs.StorageInfo;

import java.io.File;

public class RomInfo {
    public static int getRomSizeKb(String path) {
        int kbyte = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            kbyte = StorageStats.getTotalKb(path);
        } else {
            // On API 17 and below the path argument is not used; the data directory is measured
            // instead.
            File path2 = Environment.getDataDirectory();
            StatFs stat = new StatFs(path2.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            kbyte = (int)((blockSize * totalBlocks) >> 10);
        }

        return kbyte;
    }

    private static boolean isSimilarSize(long a, long b) {
        int a1 = (int)(a / 1024);
        int b1 = (int)(b / 1024);
        int diff = Math.abs(a1 - b1);
        // Compared in MB: similar when the difference is under 50 MB or under 0.5% of a, e.g.
        // 30000 and 30100 differ by 0.33%, so they match.
        return diff < 50 || diff * 100.0 / a1 < 0.5;
    }

    public static String getRomSizeText(Context context) {
        long dataKb = getRomSizeKb(Environment.getDataDirectory().getAbsolutePath());

        float systemKb = getRomSizeKb(Environment.getRootDirectory().getAbsolutePath());

        long storageKb = StorageInfo.getStorageSize(context);

        long totalKb = 0;

        if (!isSimilarSize(dataKb, storageKb)) {
            totalKb = dataKb + storageKb;
        } else {
            totalKb = dataKb;
        }

        // kB divided by 1024 twice gives GB, e.g. 62,000,000 kB is about 59 and reports as 64.
        return MemSizeFormatter.formatMemSize((int)((totalKb + systemKb) / 1024f/ 1024f));

    }
}
