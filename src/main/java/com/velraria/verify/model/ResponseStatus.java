/*
 * Status code and message from a reply header, plus a session id that sendSigned fills when the
 * sid changes.
 */
package com.velraria.verify.model;

/**
 * 响应状态
 */
public class ResponseStatus {
    /**
     * Has no getter; it is written only by sendSigned.
     */
    private String sessionId = "";
    /**
     * 状态码
     */
    private String statusCode = "";
    /**
     * 回复消息
     */
    private String statusMsg = "";

    /**
     * 获取回复状态码
     */
    public String getStatusCode() {
        return statusCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取回复状态消息
     */
    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
