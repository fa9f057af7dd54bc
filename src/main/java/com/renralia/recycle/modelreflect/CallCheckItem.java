/*
 * Call-circuit diagnostic. check places or dials a number chosen from the SIM operator, then polls
 * the DeviceInfo call-started flag once a second. On success, callOK tracks the event, ends the
 * call on a background thread, records the pass and brings SmartCheckActivity back to the front.
 * Progress reaches the app as package-scoped broadcasts using the CALL, END_CALL and CANCEL
 * actions declared here. This class only resets and reads the DeviceInfo flags isCallStarted and
 * isCallEnded.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.device.DeviceInfo;
import com.renralia.recycle.log.DebugLog;
import com.renralia.recycle.log.DeviceUtil;
import com.renralia.recycle.log.EventTracker;
import com.phone.service.aidl.TelephonyService;

import java.lang.reflect.Method;

public class CallCheckItem extends CheckItem {
    public final static String ACTION_END_CALL = "com.renralia.recycle.END_CALL";
    public final static String ACTION_CALL = "com.renralia.recycle.CALL";
    public final static String ACTION_CANCEL = "com.renralia.recycle.CANCEL";

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, while ACTION_CALL places the
     * call directly. Only the dial path sends the CALL broadcast, and a failed direct call is not
     * retried here.
     */
    private void call(Context context, String number, boolean use_dial) {
        try {
            Intent intent = new Intent(use_dial ? Intent.ACTION_DIAL : Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + number));
            context.startActivity(intent);
        } catch (Exception e) {
            if (use_dial) {
                // The dialer is tried once more through the tel: link; the number is never called.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + number));
                    context.startActivity(intent);
                } catch (Exception e2) {
                    DebugLog.error(e2.toString());
                }
            }
        }

        if (use_dial) {
            notifyCall(context);
        }
    }

    /**
     * Finishes a passing check and blocks the caller. After recording success it polls isCallEnded
     * every 200 ms for up to 50 rounds, sends CANCEL, then raises SmartCheckActivity twice: once
     * after 200 ms and again after a further 1 s.
     */
    private CheckResult callOK(final Context context, CheckResult result) {
        EventTracker.getInstance().track("CALL_CHECK_SUCCESS");

        // The hang-up runs on its own thread while this one goes on to broadcast END_CALL and save
        // the pass; the two are not ordered against each other.
        new Thread() {
            @Override
            public void run() {
                super.run();
                endCall(context);
            }
        }.start();
        notifyEndCall(context);

        setResultAvailable(context, result);
        DeviceVerifier.getInstance().putDeviceEntry("dial", "ok");
        saveTestResultToDb(context, CheckResultTableModel.CODE_CALL, R.string.call, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        notifyCheckedFinshedListener(result);

        int wait = 0;
        while (wait < 50    // 等待10秒
                && !DeviceInfo.getInstance().isCallEnded()) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {}
            wait ++;
        }

        cancelNotify(context);
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
        toFront(context.getApplicationContext());
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        toFront(context.getApplicationContext());

        return result;
    }

    private void cancelNotify(Context context) {
        notify(context, ACTION_CANCEL);
    }

    /**
     * Hangs up by calling the public endCall on the object from getTelephonyObject. Returns true
     * only if that invoke completes, and false on a null object or any exception.
     */
    private boolean endCallByReflection(Context activity) {
        boolean isSuccess = false;
        try {
            Object telephonyObject = getTelephonyObject(activity);
            if (null != telephonyObject) {
                Class localClass = telephonyObject.getClass();
                if (null != localClass) {
                    Method method_endCall = localClass.getMethod("endCall");
                    if (null != method_endCall) {
                        method_endCall.setAccessible(true);
                        method_endCall.invoke(telephonyObject);
                        isSuccess = true;
                        DebugLog.info("endCallByReflection success ");
                    }
                }
            }

        } catch (Exception e) {
            return isSuccess;
        }
        return isSuccess;
    }

    /**
     * Calls TelephonyManager's declared getITelephony method through reflection after making it
     * accessible. Returns null when the service is missing or any reflection step throws.
     */
    private static Object getTelephonyObject(Context activity) {
        Object telephonyObject = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                Class localClass = telephonyManager.getClass();
                Method getITelephonyMethod = localClass.getDeclaredMethod("getITelephony");
                if (null != getITelephonyMethod) {
                    getITelephonyMethod.setAccessible(true);
                    telephonyObject = getITelephonyMethod.invoke(telephonyManager);
                }
            }
        } catch (Exception e) {
            return telephonyObject;
        }
        return telephonyObject;
    }

    /**
     * Operator types 2, 1 and 3 select 10010, 10086 and 10000. Type 0, any other value, a failed
     * lookup or an absent SIM give 112. For example, type 1 with a SIM gives 10086, but with no
     * SIM it gives 112.
     */
    private String initCallNum(Context context) {
        int myPhoneType = 0;
        try {
            myPhoneType = DeviceUtil.getOperatorType(context);
        } catch (Exception e) {}

        DebugLog.debug("myPhoneType:" + myPhoneType);

        String number = "112";
        if (2 == myPhoneType) {
            number = "10010";
        } else if (1 == myPhoneType){
            number = "10086";
        } else if (3 == myPhoneType) {
            number = "10000";
        } else if (0 == myPhoneType){
            number = "112";
        } else {
            number = "112";
        }

        if (DeviceUtil.isSimAbsent(context)) {
            number = "112";
        }

        return number;
    }

    /**
     * setPackage limits delivery to this app's own receivers.
     */
    private void notify(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void notifyCall(Context context) {
        notify(context, ACTION_CALL);
    }

    private void notifyEndCall(Context context) {
        notify(context, ACTION_END_CALL);
    }

    /**
     * Used only below API 14: asks the telephony binder from ServiceManager whether the line is
     * idle. From API 14 on, or on any failure, it returns false, so the check fails.
     */
    private boolean phoneIsInUse() {
        boolean phoneInUse = false;

        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 低于14版本
                Class<?> c = Class.forName("android.os.ServiceManager");
                Method get = c.getMethod("getService", String.class);
                IBinder binder = (IBinder)get.invoke(null, Context.TELEPHONY_SERVICE);
                TelephonyService phoneService = TelephonyService.Stub.asInterface(binder);
                if (phoneService != null) {
                    phoneInUse = !phoneService.isIdle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneInUse;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because callOK passes the application context, not an
     * activity; failures are only logged.
     */
    private void toFront(Context context) {
        try {
            Intent intent = new Intent(context, SmartCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            DebugLog.info("goto front");
        } catch (Exception e) {
            DebugLog.error(e.toString());
        }
    }

    /**
     * Blocks the calling thread for up to about 61 s, so it must not run on the main thread.
     * Passing requires the call-started flag, isCallStarted, to turn true, or the fallback
     * phoneIsInUse check.
     */
    @Override
    public CheckResult check(Context context) {

        CheckResult result = new CheckResult();

        String call_number = initCallNum(context);

        boolean use_dial = "112".equals(call_number); // 紧急号码只打开拨号界面，不自动拨打

        // Both flags are cleared before dialing, so values left from an earlier run can neither
        // pass nor end this one.
        DeviceInfo.getInstance().setCallEnded(false);
        DeviceInfo.getInstance().setCallStarted(false);

        call(context, call_number, use_dial);

        EventTracker.getInstance().track("CALL_CHECK_ALL");

        try {

            Thread.sleep(1000);

            // Returns through callOK as soon as isCallStarted is seen. A direct call still unseen
            // at round 20 (about 21 s in) falls back to dialing 112; use_dial then stays true, so
            // this happens once.
            for (int i = 0; i < 60; i ++) {
                Thread.sleep(1000);

                if (DeviceInfo.getInstance().isCallStarted()) {
                    return callOK(context, result);
                }

                if (i >= 20 && !use_dial) { // 拨打20秒后没有检测到电话状态，尝试拨打112
                    use_dial = true;

                    call(context, "112", use_dial); // 尝试拨打
                }
            }

        } catch (Exception e) {
            // An interrupt stops polling early and falls through to the phoneIsInUse fallback.
            DebugLog.error(e.toString());
        }

        // Reached only when the flag never turned true: phoneIsInUse gives a last chance,
        // otherwise the failure is tracked, stored as dial=no and reported.
        if (phoneIsInUse()) {
            result = callOK(context, result);
        } else {
            cancelNotify(context);

            EventTracker.getInstance().track("CALL_CHECK_FALIED");
            setResultException(context, result);
            DeviceVerifier.getInstance().putDeviceEntry("dial", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CALL, R.string.call, CheckResultTableModel.STATUS_RESULT_FAIL);
            notifyCheckedFinshedListener(result);
        }

        return result;
    }

    /**
     * Acts only above API 20. It tries endCallByReflection first; if that fails, it gets the
     * telephony binder from ServiceManager and calls endCall through TelephonyService. On API 20
     * and below it returns false.
     */
    public boolean endCall(Context ct) {
        boolean isSuccess = false;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

                isSuccess = endCallByReflection(ct);
                if (!isSuccess) {

                    Class c = Class.forName("android.os.ServiceManager");
                    if (c == null) {
                        return false;
                    }
                    Method m = c.getMethod("getService", String.class);
                    if (m == null) {
                        return false;
                    }
                    android.os.IBinder iBinder = (android.os.IBinder)m
                            .invoke(null, Context.TELEPHONY_SERVICE);
                    if (iBinder == null) {
                        return false;
                    }
                    TelephonyService iTelephony = TelephonyService.Stub
                            .asInterface(iBinder);
                    if (iTelephony == null) {
                        return false;
                    }
                    iTelephony.endCall();
                    isSuccess = true;
                    DebugLog.info("endCall success");
                }
            }
        } catch (Exception e) {
            DebugLog.error("endCall error : " + e.toString());
            return isSuccess;
        }
        return isSuccess;
    }
}
