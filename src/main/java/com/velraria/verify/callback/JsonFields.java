/*
 * Reads a single field from a JSONObject and returns a default when the read fails.
 */
package com.velraria.verify.callback;

import org.json.JSONObject;

public class JsonFields {
    /**
     * 从JSON对象获取某个字符字段
     * 
     * @param jobj 待解析的JSON对象
     * @param fieldName 字段名称
     * @return 指定字段的值，未找到则返回空字符串
     */
    public static String getStringField(JSONObject jobj, String fieldName) {
        // Any exception, such as a missing field or a null object, yields "" instead of
        // propagating.
        String out = "";
        
        try {
            out = jobj.getString(fieldName);
        } catch (Exception ex) {
        }

        return out;
    }
    
    public static int getIntField(JSONObject jobj, String fieldName) {
        // Any exception yields 0, so a missing field reads the same as a stored zero.
        int out = 0;
        
        try {
            out = jobj.getInt(fieldName);
        } catch (Exception ex) {
        }

        return out;
    }

}
