/*
 * Parses the two server responses into a CheckConfig with org.json and leaves the config unchanged
 * for null or blank input. Both methods swallow every exception, so a malformed reply never
 * reaches the caller.
 */
package com.velraria.verify.parser;

import com.velraria.verify.GsonHelper;
import com.velraria.verify.model.CheckConfig;
import com.velraria.verify.model.CheckSet;

import org.json.JSONObject;

/**
 * 解析验机服务器的响应，填入验机配置
 */
public class ResultParser {

    /**
     * 解析验机结果：{"resultCode":1,"verifyCode":"..."}，空或无法解析时配置不变
     */
    public static void parseVerify(CheckConfig config, String json) {
        if (config == null || json == null || json.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing or non-numeric resultCode throws here, before any setter runs, so the
            // config stays untouched.
            int resultCode = obj.getInt("resultCode");
            config.setVerifyCode(obj.optString("verifyCode", ""));
            config.setResultCode(resultCode);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * 解析设备信息：{"deviceId":"...","pageCount":1,"checkSet":{...}}，空或无法解析时配置不变
     */
    public static void parseJson(CheckConfig config, String json) {
        if (config == null || json == null || json.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // deviceId is required and read first; pageCount falls back to 0, and checkSet is
            // optional.
            String deviceId = obj.getString("deviceId");
            int pageCount = obj.optInt("pageCount", 0);
            JSONObject checkSet = obj.optJSONObject("checkSet");
            config.setDeviceId(deviceId);
            config.setPageCount(pageCount);
            if (checkSet != null) {
                // If Gson throws here, deviceId and pageCount are already set, so the config ends
                // up partly updated.
                config.setCheckSet(GsonHelper.fromJson(checkSet.toString(), CheckSet.class));
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
