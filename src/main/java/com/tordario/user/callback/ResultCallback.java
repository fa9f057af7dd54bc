/*
 * Reports a submission as cancelled, succeeded or failed, with data.
 */
package com.tordario.user.callback;

public interface ResultCallback<T> {
    void onCancel();

    void onSuccess(T data);

    void onFailure(T data);
}
