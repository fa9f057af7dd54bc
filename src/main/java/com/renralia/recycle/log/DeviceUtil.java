/*
 * Reads connectivity, system features, the SIM operator and the SIM state through system services,
 * turning failures into fixed fallback values instead of exceptions. Both network methods go
 * through getActiveNetwork, so a network that exists but is not connected counts as none for both.
 */
package com.renralia.recycle.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network, feature and SIM facts the checks read.
 */
public class DeviceUtil {

    /**
     * Returns only a connected network. A missing network, a disconnected one, or any exception
     * from the service gives null.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 0 无网络, 1 WIFI, 2 其他网络
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return 0;
        }
        // Every connected type other than Wi-Fi, such as mobile or ethernet, maps to 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Type name of the connected network, such as "WIFI" or "MOBILE"; empty without a network.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        try {
            return context.getPackageManager().hasSystemFeature(feature);
        } catch (Exception e) {
            // If reading the package manager fails, the feature is reported as missing.
            return false;
        }
    }

    /**
     * 运营商: 1 中国移动, 2 中国联通, 3 中国电信, 0 其他或未知
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null service or a null operator gives 0, and any code outside the three groups below
        // also gives 0.
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return 1;
        } else if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return 2;
        } else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        return 0;
    }

    public static boolean isSimAbsent(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
        } catch (Exception e) {
            // If the service lookup or the state read throws, the SIM is reported absent.
            return true;
        }
    }
}
