/*
 * Raw reply fields that postEncrypted extracts before decryption: data, signature, status and
 * compression flag.
 */
package com.velraria.verify.model;

/**
 * 服务器响应
 */
public class ApiResult {
    /**
     * 返回数据
     */
    private String data = "";

    /**
     * 返回数据签名
     */
    private String sign = "";
    private String encodingInfo = "";

    /**
     * 响应状态
     */
    private ResponseStatus header = null;
    /**
     * Set only for a SUCCESS reply whose dataEncoding is exactly "gzip". sendSigned passes it to
     * decrypt.
     */
    private boolean gzipped = false;

    /**
     * 返回数据
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setGzipped(boolean gzipped) {
        this.gzipped = gzipped;
    }

    public void setHeader(ResponseStatus header) {
        this.header = header;
    }

    /**
     * 获取签名
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 获取响应状态
     */
    public ResponseStatus getHeader() {
        return header;
    }

    /**
     * 是否被压缩传输
     */
    public boolean isGzipped() {
        return gzipped;
    }
}
