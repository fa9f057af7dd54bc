/*
 * Holds the decrypted body and the status that sendSigned assembles from one server exchange.
 */
package com.velraria.verify.model;

/**
 * 服务器响应
 *
 */
public class ApiResponse {
    /**
     * 服务器响应的消息体
     */
    private String body = "";

    /**
     * 服务器响应的状态
     */
    private ResponseStatus status = null;

    /**
     * 获取消息体
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    /**
     * 获取请求状态
     */
    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * 获取状态码
     */
    public String getStatusCode() {
        // "Exception" comes back when status is null, which is what the checkDevice log line shows
        // after a failed post.
        String out = "Exception";
        try {
            out = status.getStatusCode();
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * 获取状态结果
     */
    public String getStatusMsg() {
        // Returns "" when status is null.
        String out = "";
        try {
            out = status.getStatusMsg();
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        // Success needs a status, a non-null code, a non-empty body and a code equal to SUCCESS
        // ignoring case. Example: code "SUCCESS" with body "" gives false.
        if (status == null) {
            return false;
        }
        if (status.getStatusCode() == null) {
            return false;
        }
        if (body == null) {
            return false;
        }
        if (body.isEmpty()) {
            return false;
        }
        return status.getStatusCode().equalsIgnoreCase("SUCCESS");
    }

}
