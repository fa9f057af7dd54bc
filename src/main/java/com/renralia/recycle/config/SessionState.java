/*
 * Keeps one shared set of session values: profit, repeat and shield codes with their messages,
 * upload address and type, model, auth code, brand, mem, picture address, and a finished flag.
 * getInstance creates the single instance lazily. Every caller works on that same object, so a
 * value set in one place is what every later getter returns anywhere in the process until it is
 * set again. All string fields start null and finished starts false.
 */
package com.renralia.recycle.config;

public class SessionState {

    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    private static SessionState instance;
    private String profitCode;
    private String repeatCode;
    private boolean finished;
    private String repeatMessage;
    private String shieldCode;
    private String shieldMessage;
    private String uploadUrl;
    private String uploadType;
    private String model;
    private String authCode;
    private String brand;
    private String mem;
    private String picUrl;
    private String profitMessage;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private SessionState() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * calling it again never resets any state.
     */
    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public String getRepeatCode() {
        return repeatCode;
    }

    public void setRepeatCode(String repeatCode) {
        this.repeatCode = repeatCode;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getRepeatMessage() {
        return repeatMessage;
    }

    public void setRepeatMessage(String repeatMessage) {
        this.repeatMessage = repeatMessage;
    }

    public String getShieldCode() {
        return shieldCode;
    }

    public void setShieldCode(String shieldCode) {
        this.shieldCode = shieldCode;
    }

    public String getShieldMessage() {
        return shieldMessage;
    }

    public void setShieldMessage(String shieldMessage) {
        this.shieldMessage = shieldMessage;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProfitMessage() {
        return profitMessage;
    }

    public void setProfitMessage(String profitMessage) {
        this.profitMessage = profitMessage;
    }

    public void setProfitCode(String profitCode) {
        this.profitCode = profitCode;
    }

    public String getProfitCode() {
        return profitCode;
    }
}
