/*
 * Static wrappers that create a new Gson for each call to convert between JSON text and objects.
 */
package com.velraria.verify;

import com.google.gson.Gson;

public class GsonHelper {
    /**
     * 转换成对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        Gson gson = new Gson();
        T t = null;
        // A null or empty string returns null without calling Gson.
        if (json != null && !"".equals(json))
            t = gson.fromJson(json, cls);
        return t;
    }

    /**
     * 转换成json
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
