package com.tordario.user.callback;

import com.tordario.user.bean.OrderInfo;

public interface DeviceInfoCallback<T> {
    /**
     * The local path supplies a drawable resource id in detail.
     */
    void onDeviceLoaded(OrderInfo deviceInfo);
    void onLocalDeviceLoaded(OrderInfo deviceInfo);
}
