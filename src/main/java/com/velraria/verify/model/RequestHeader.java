package com.velraria.verify.model;

import org.json.JSONObject;

/**
 * Metadata JSON placed under "header" in every request that postEncrypted sends.
 */
public class RequestHeader {
    /**
     * Starts as gzip. setGzipEncoding(false) switches it to text.
     */
    private String dataEncoding = "gzip";
    private String appVersion = "1.0";
    private String sessionId = "";
    private int dataLength = 0;

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dataEncoding", dataEncoding);
            // These three fields are constants, the same in every header.
            obj.put("channelId", "1149");
            obj.put("appType", "android");
            obj.put("appVer", appVersion);
            obj.put("apiVer", "1.0");
            obj.put("sid", sessionId);
            obj.put("dataLength", dataLength);
        } catch (Exception ex) {}
        return obj;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setGzipEncoding(boolean value) {
        if (value) {
            this.dataEncoding = "gzip";
        } else {
            this.dataEncoding = "text";
        }
    }

    public void setAppVersion(String appVersionCode) {
        appVersion = appVersionCode;
    }
}
