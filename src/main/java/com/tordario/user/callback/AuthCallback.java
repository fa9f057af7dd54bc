/*
 * Reports the outcome of an authorization-code submission, one method per success or error case.
 */
package com.tordario.user.callback;

public interface AuthCallback<T> {
    /**
     * 网络异常
     */
    void onNetworkError();

    void onSuccess(T data);

    /**
     * 其他错误，错误信息包含在data中
     */
    void onFailure(T data);

    /**
     * 授权码位数不正确
     */
    void onLengthError();

    /**
     * 请求超时
     */
    void onTimeout();

}
