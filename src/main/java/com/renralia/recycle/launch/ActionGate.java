/*
 * Decides whether recycling is needed from the status code stored in DeviceInfo, refreshing that
 * code from DeviceVerifier when required.
 */
package com.renralia.recycle.launch;

import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.model.CheckConfig;
import com.renralia.recycle.device.DeviceInfo;

public class ActionGate {

    public static boolean needsRecycle() {
        boolean result = false;
        int code = DeviceInfo.getInstance().getStatus();
        // Refreshes when no code has been fetched yet or when the current config reports valid. A
        // failed refresh returns false and leaves the stored status unchanged; otherwise only code
        // 1 gives true.
        if (code == -1000 || DeviceVerifier.getInstance().getCheckConfig().isValid()) {
            boolean success = DeviceVerifier.getInstance().refresh();
            if (success) {
                CheckConfig config = DeviceVerifier.getInstance().getCheckConfig();
                int newCode = config.getResultCode();
                DeviceInfo.getInstance().setStatus(newCode);
                DeviceInfo.getInstance().setVerifyCode(config.getVerifyCode());
                code = newCode;
            } else {
                return result;
            }
        }

        if (code == 1) {
            result = true;
        }

        return result;
    }

}
