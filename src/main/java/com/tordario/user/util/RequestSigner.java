/*
 * Builds signing text from request parameters. buildQueryString joins a TreeMap's entries in
 * ascending key order as key=value pairs separated by &. signJsonObject sorts "key=value&" strings
 * for every key of a JSONObject, joins them, drops the final &, and stores jnilib.intCountNew of
 * that text under "sign" in the same object.
 */
package com.tordario.user.util;

import com.utils.libs.jnilib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request签名类
 * 
 */
public class RequestSigner {

    /**
     * 拼Sign的key value
     */
    public static String buildQueryString(TreeMap<String, String> params) {
        StringBuffer content = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            content.append("&" + (key + "=" + value));
        }
        // substring(1) drops the leading &, so {b=2, a=1} gives "a=1&b=2"; an empty map makes
        // substring(1, 0) throw, so params must not be empty.
        return content.substring(1, content.length());
    }

    /**
     * 接口签名
     */
    public static void signJsonObject(JSONObject data) {
        try {
            if (data != null) {
                List<String> signList = new ArrayList<String>();
                Iterator<String> iterator = data.keys();
                StringBuffer stringSign = new StringBuffer();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    signList.add(key + "=" + data.get(key) + "&");
                }

                // Whole "key=value&" strings are sorted, so any existing "sign" key is part of the
                // signed text before it is overwritten.
                Collections.sort(signList);

                for (String sign : signList) {
                    stringSign.append(sign);
                }

                // 去掉最后一个&
                if (stringSign.length() != 0) {
                    stringSign.deleteCharAt(stringSign.length() - 1);

                    data.put("sign", jnilib.intCountNew(stringSign.toString()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
