/*
 * Receives a started flag. DeviceVerifier holds one instance through setStatusListener.
 */
package com.velraria.verify.callback;

public interface StatusCallback {
    void onStatus(boolean started);
}
