/*
 * Receives a CheckSet. DeviceVerifier holds one instance through setResultListener and
 * getResultListener.
 */
package com.velraria.verify.callback;

import com.velraria.verify.model.CheckSet;

public interface DataCallback {
    void onData(CheckSet checkSet);
}
