/*
 * Runs the launch sequence that identifies the device with the server. queryModel first calls
 * DeviceUtil.finishIfLauncherNotRoot and then checkAppVersion. When the installed version is
 * current, judgeModelMap asks the server to match this device's brand, model and memory to a
 * catalogue item, and fetchModelPic then fetches a picture URL for that item. Each step is an
 * asynchronous POST whose callback starts the next one. The chain ends in onUpdate, onForceUpdate,
 * onError, onTimeout or onNavigate, and on the way it writes ConfigHolder.value, SP_MODEL_NUMBER
 * and the SessionState shield and repeat flags.
 */
package com.tordario.user.request;

import android.app.Activity;
import android.content.Context;

import com.talrelor.SharedPrefs;
import com.renralia.recycle.config.ConfigHolder;
import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.log.RomInfo;
import com.tordario.user.bean.DeviceInfo;
import com.tordario.user.bean.ErrorInfo;
import com.tordario.user.bean.OrderInfo;
import com.tordario.user.callback.LaunchCallback;
import com.tordario.user.util.DeviceUtil;
import com.tordario.user.util.HashUtil;
import com.tordario.user.util.RequestSigner;
import com.utils.libs.jnilib;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelRequest extends BaseRequest {
    /**
     * Same object as activity, kept under the Context type for the RomInfo calls.
     */
    private Context context;

    public ModelRequest(Activity activity) {
        super(activity);
        context = activity;
    }

    /**
     * Last step of the chain. Any server answer, good or bad, ends in onNavigate; only a transport
     * failure becomes onTimeout.
     */
    private void fetchModelPic(final LaunchCallback callback, final OrderInfo info) {
        JSONObject data = new JSONObject();
        JSONObject android = new JSONObject();
        // A TreeMap iterates in sorted key order (item_id, systype, time), so buildQueryString
        // always gets the parameters in the same order and the sign is reproducible.
        TreeMap<String, String> paraMap = new TreeMap<String, String>();
        paraMap.put("systype", "2");
        paraMap.put("time", DeviceUtil.getTimestamp());
        paraMap.put("item_id", info.getItemId());
        try {
            data.put("systype", "2");
            // The time is read back from the map so the body carries exactly the value that was
            // signed.
            data.put("time", paraMap.get("time"));
            // The body nests item_id inside an android object, but the sign is computed over the
            // flat map.
            android.put("item_id", info.getItemId());
            data.put("android", android);
            data.put("sign", jnilib.intCountNew(RequestSigner.buildQueryString(paraMap)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.net.http.HttpSender client = new com.net.http.HttpSender();
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", data.toString());
        client.send(com.net.http.request.spec.RequestSpec.Method.POST, "http://openapi.host.example/app/get_model_pic", params, new com.net.http.request.callback.ResultCallback<Object>() {

            @Override
            public void onSuccess(com.net.http.request.HttpResult<Object> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(String.valueOf(response.result));
                    if ("0".equals(jsonObject.getString("ret"))) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String picUrl = jsonObject1.getString("picurl");
                        // The picture URL goes into detail. If ret is not "0" or parsing fails,
                        // detail keeps its old value, which is null for orders built in
                        // judgeModelMap, and navigation still proceeds.
                        info.setDetail(picUrl);
                        callback.onNavigate(info);
                    } else {
                        callback.onNavigate(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onNavigate(info);
                }
            }

            @Override
            public void onFailure(com.net.http.error.HttpFailure error, String msg) {
                callback.onTimeout();
            }
        });
    }

    /**
     * First network step. Its sign is HashUtil.hash of the seconds timestamp alone, while the
     * other requests sign a sorted parameter string through jnilib.
     */
    private void checkAppVersion(final LaunchCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("systype", "2");
            data.put("servicetype", "2");
            data.put("appusetype", "4");
            // Whole seconds since the epoch. The same value is sent as time and hashed into sign.
            int time = (int) (System.currentTimeMillis() / 1000);
            data.put("time", String.valueOf(time));
            String strTemp = HashUtil.hash(String.valueOf(time));
            data.put("sign", strTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.net.http.HttpSender client = new com.net.http.HttpSender();
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", data.toString());
        client.send(com.net.http.request.spec.RequestSpec.Method.POST, "http://openapi.host.example/app/get_app_version", params, new com.net.http.request.callback.ResultCallback<Object>() {
            @Override
            public void onFailure(com.net.http.error.HttpFailure error, String msg) {
                callback.onTimeout();
            }

            @Override
            public void onSuccess(com.net.http.request.HttpResult<Object> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(String.valueOf(response.result));
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String downloadUrl = data.getString("download_url");
                        String mustUpdate = data.getString("must_update");
                        String version = data.getString("version");
                        // The value is discarded, but a missing time field still makes getString
                        // throw JSONException, which ends in onTimeout.
                        data.getString("time");
                        String appVersion = DeviceUtil.getAppVersion(activity).getName();
                        // Versions compare as integers, so both must parse as numbers. For
                        // example, installed "3" against server "4" offers an update, while "4"
                        // against "4" goes on to device matching.
                        if (Integer.parseInt(appVersion) < Integer.parseInt(version)) {
                            // must_update "0" offers an optional update and "1" forces one. Any
                            // other value invokes no callback, so the chain stops here.
                            if ("0".equals(mustUpdate)) {
                                callback.onUpdate(downloadUrl);
                            } else if ("1".equals(mustUpdate)) {
                                callback.onForceUpdate(downloadUrl);
                            }
                        } else {
                            judgeModelMap(callback);
                        }
                    } else {
                        // A non-zero ret is passed on as an ErrorInfo. If errcode or errstr is
                        // missing, getString throws and onTimeout is reported instead.
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.setErrcode(jsonObject.getString("errcode"));
                        errorInfo.setErrstr(jsonObject.getString("errstr"));
                        callback.onError(errorInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onTimeout();
                }
            }
        });
    }

    /**
     * Second step: asks the server to map this device to a catalogue item, then always continues
     * to fetchModelPic when the response parses.
     */
    private void judgeModelMap(final LaunchCallback callback) {
        JSONObject data = new JSONObject();
        DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo();
        // The signed keys in sorted order are brand, flashmem, mem, model, systype, time. The body
        // repeats the device fields inside the android object.
        TreeMap<String, String> paraMap = new TreeMap<String, String>();
        paraMap.put("brand", deviceInfo.getBrand());
        paraMap.put("model", deviceInfo.getModel());
        paraMap.put("mem", RomInfo.getRomSizeText(context));
        // flashmem carries the DeviceInfo ram value, while mem carries the ROM size text from
        // RomInfo.
        paraMap.put( "flashmem", deviceInfo.getRam());
        paraMap.put("systype", "2");
        paraMap.put("time", DeviceUtil.getTimestamp());
        JSONObject android = new JSONObject();
        try {
            data.put("systype", "2");
            android.put("brand", deviceInfo.getBrand());
            android.put("model", deviceInfo.getModel());
            android.put("mem", RomInfo.getRomSizeText(context));
            android.put("flashmem", deviceInfo.getRam());

            data.put("android", android);
            data.put("time", paraMap.get("time"));
            data.put("sign", jnilib.intCountNew(RequestSigner.buildQueryString(paraMap)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.net.http.HttpSender client = new com.net.http.HttpSender();
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", data.toString());
        client.send(com.net.http.request.spec.RequestSpec.Method.POST, "http://openapi.host.example/app/judgment_model_map", params, new com.net.http.request.callback.ResultCallback<Object>() {
            @Override
            public void onFailure(com.net.http.error.HttpFailure error, String msg) {
                callback.onTimeout();
            }

            @Override
            public void onSuccess(com.net.http.request.HttpResult<Object> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(String.valueOf(response.result));
                    if ("0".equals(jsonObject.getString("ret"))) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String brand = jsonObject1.getString("brand");
                        String modelNumber = jsonObject1.getString("modelNumber");
                        String item_id = jsonObject1.getString("item_id");
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setBrand(brand);
                        orderInfo.setModelNumber(modelNumber);
                        orderInfo.setItemId(item_id);
                        // Brand and model number are joined with a space, so brand "X" with model
                        // "Y1" gives "X Y1".
                        ConfigHolder.value = brand + " " + modelNumber;
                        // The picture request starts here; the preference and session writes below
                        // still run within this same callback.
                        fetchModelPic(callback, orderInfo);
                        SharedPrefs.put(activity, "SP_MODEL_NUMBER", modelNumber);
                        // A successful match clears both the shield and repeat flags.
                        SessionState.getInstance().setShieldCode("0");
                        SessionState.getInstance().setRepeatCode("0");
                    } else {
                        // With no match the chain still continues, using "-1" for brand, model
                        // number and item id. ProductRequest.loadOrder and loadModelMap check for
                        // that value.
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setBrand("-1");
                        orderInfo.setModelNumber("-1");
                        orderInfo.setItemId("-1");
                        fetchModelPic(callback, orderInfo);
                        // errcode "29079" sets the shield flag with the server's message and
                        // leaves the repeat flag untouched. Any other code clears shield and sets
                        // repeat with the message.
                        if ("29079".equals(jsonObject.getString("errcode"))) {
                            SessionState.getInstance().setShieldCode("1");
                            SessionState.getInstance().setShieldMessage(jsonObject.getString("errstr"));
                        } else {
                            SessionState.getInstance().setShieldCode("0");
                            SessionState.getInstance().setRepeatCode("1");
                            SessionState.getInstance().setRepeatMessage(jsonObject.getString("errstr"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onTimeout();
                }
            }
        });
    }

    /**
     * Public entry point. The launcher check runs synchronously before the version request is
     * sent.
     */
    public void queryModel(final LaunchCallback callback) {
        DeviceUtil.finishIfLauncherNotRoot(activity);
        checkAppVersion(callback);
    }

}
