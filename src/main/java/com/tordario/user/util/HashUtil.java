/*
 * Hashes a string by starting at 5381 and, for each char index, setting h to 33 times h plus
 * codePointAt there, then masking off the sign bit.
 */
package com.tordario.user.util;

import android.text.TextUtils;

/**
 * Hash函数
 * 
 */
public class HashUtil {
    /**
     * 返回int型Hash值的字符串，s为空时返回空串
     */
    public static String hash(String s) {
        String hash = "";
        if (!TextUtils.isEmpty(s)) {
            int h = 5381;
            int len = s.length();
            for (int i = 0; i < len; i++) {
                h += (h << 5) + s.codePointAt(i);
            }
            hash = "" + (h & 0x7FFFFFFF);
        }
        return hash;
    }
}
