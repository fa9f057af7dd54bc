/*
 * Receives the outcome of PhoneInfoUploader.upload: onSuccess when the server answers ret 0,
 * onFailure on an HTTP failure.
 */
package com.renralia.recycle.upload;

public interface UploadCallback {
    void onSuccess();
    void onFailure();
}
