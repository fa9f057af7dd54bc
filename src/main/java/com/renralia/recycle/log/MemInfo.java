/*
 * Reads the MemTotal figure in kB from /proc/meminfo. It returns 0 when the file can't be read,
 * the line isn't found or the number doesn't parse.
 */
package com.renralia.recycle.log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class MemInfo {
    public static int getMemTotalKb() {
        int memSize = 0;
        try {
            FileInputStream inStream = new FileInputStream("/proc/meminfo");
            InputStreamReader inStreamReader = new InputStreamReader(inStream);
            LineNumberReader bf = new LineNumberReader(inStreamReader);
            try {
                // Runs for i = 1..9, so a MemTotal line after the ninth line is never seen.
                for (int i = 1; i < 10; i++) {
                    String str = bf.readLine();
                    if (str == null)
                        break;
                    if (str.indexOf("MemTotal") > -1) {
                        // For "MemTotal:    3876540 kB" this keeps "3876540 kB", and the next line
                        // parses the text before the first space, 3876540.
                        str = str.substring(str.indexOf(":") + 1,
                                str.length()).trim();
                        memSize = Integer.valueOf(str.substring(0, str.indexOf(" ")).trim());
                        break;
                    }
                }
            } finally {
                bf.close();
            }
        } catch (Exception e) {
        }
        return memSize;
    }
}
