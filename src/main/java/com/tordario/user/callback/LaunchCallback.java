package com.tordario.user.callback;

public interface LaunchCallback<T> {

    //请求超时
    void onTimeout();

    /**
     * onForceUpdate is where LaunchActivity shows the forced-update dialog.
     */
    void onUpdate(T data);

    void onForceUpdate(T data);

    //失败
    void onError(T data);

    //成功
    void onNavigate(T data);
}
