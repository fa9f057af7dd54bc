/*
 * Carries a server error's text and code. Request callbacks fill it from a response's errstr and
 * errcode fields before handing it to a failure callback.
 */
package com.tordario.user.bean;

public class ErrorInfo {

    private String errstr;
    private String errcode;

    public String getErrstr() {
        return errstr;
    }

    public void setErrstr(String errstr) {
        this.errstr = errstr;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }
}
