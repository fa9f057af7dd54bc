package com.velraria.verify;

import com.b.a.e;

public class GsonHelper {
    /**
     * 转换成对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        e gson = new e();
        T t = null;
        if (json != null && !"".equals(json))
            t = gson.a(json, (Class<T>) cls);
        return t;
    }

    /**
     * 转换成json
     */
    public static String toJson(Object object) {
        e gson = new e();
        return gson.a(object);
    }
}
