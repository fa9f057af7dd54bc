/*
 * Rounds a size to a nominal capacity bucket and returns it as a decimal string.
 */
package com.renralia.recycle.log;

public class MemSizeFormatter {

    public static String formatMemSize(int memSize) {

        // Each band maps to one bucket, e.g. 700 becomes 768, 300 becomes 256, 90 becomes 128, and
        // 0 or any negative value becomes 0.
        if (memSize > 800) {
            // sizes above 800 are returned unchanged
        } else if (memSize > 600) {
            memSize = 768;
        } else if (memSize > 400) {
            memSize = 512;
        } else if (memSize > 200) {
            memSize = 256;
        } else if (memSize > 80) {
            memSize = 128;
        } else if (memSize > 40) {
            memSize = 64;
        } else if (memSize > 20) {
            memSize = 32;
        } else if (memSize > 10) {
            memSize = 16;
        } else if (memSize > 5) {
            memSize = 8;
        } else if (memSize > 2) {
            memSize = 4;
        } else if (memSize > 1) {
            memSize = 2;
        } else if (memSize > 0) {
            memSize = 1;
        } else {
            memSize = 0;
        }

        return String.valueOf(memSize);

    }
}
