/*
 * Handles the order and auth-code stage. loadOrder reads the OrderInfo that FrameActivity received
 * under "action_launch_data", keeps it in orderInfo and reports either the server-matched device
 * or one described from Build and RomInfo. submitAuthCode checks the entered code's length and
 * calls verifyAuthCode. On success, that stores the code and conf in SharedPrefs and starts two
 * independent requests: judgeProductProfit, which answers the AuthCallback, and loadModelMap,
 * which only replaces the DeviceVerifier check items.
 */
package com.tordario.user.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrelor.SharedPrefs;
import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.GsonHelper;
import com.velraria.verify.model.CheckItem;
import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.log.RomInfo;
import com.tordario.user.R;
import com.tordario.user.activity.FrameActivity;
import com.tordario.user.bean.ErrorInfo;
import com.tordario.user.bean.OrderInfo;
import com.tordario.user.callback.AuthCallback;
import com.tordario.user.callback.DeviceInfoCallback;
import com.tordario.user.modelreflect.ModelMapInfo;
import com.tordario.user.util.DeviceUtil;
import com.tordario.user.util.RequestSigner;
import com.utils.libs.jnilib;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRequest extends BaseRequest {
    private Context context;
    /**
     * Set by loadOrder and read by submitAuthCode, so loadOrder must run first; otherwise an
     * 8-character code hits a null orderInfo.
     */
    private OrderInfo orderInfo;

    public ProductRequest(Activity activity) {
        super(activity);
        context = activity;
    }

    /**
     * No callback receives this request's result. Success swaps the verifier's check items, and on
     * failure or a parse error the previous items stay.
     */
    private void loadModelMap(final OrderInfo info) {
        JSONObject data = new JSONObject();
        try {
            data.put("authcode", info.getAuthCode());
            data.put("item_id", info.getItemId());
            data.put("systype", "2");
            // An empty or "-1" brand, as set when the device was not matched, falls back to
            // Build.BRAND; a null brand takes the other branch.
            if ("".equals(info.getBrand()) || "-1".equals(info.getBrand())) {
                data.put("brand", android.os.Build.BRAND);
            } else {
                data.put("brand", info.getBrand());
            }
            // modelNumber always comes from the local device, not from the order.
            data.put("modelNumber", DeviceUtil.getDeviceInfo().getModel());
            data.put("time", DeviceUtil.getTimestamp());
            // Called last, once the body holds every field it is given.
            RequestSigner.signJsonObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.net.http.HttpSender client = new com.net.http.HttpSender();
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", data.toString());
        client.send(com.net.http.request.spec.RequestSpec.Method.POST, "http://openapi.host.example/app/get_model_map_info", params, new com.net.http.request.callback.ResultCallback<String>() {
            @Override
            public void onFailure(com.net.http.error.HttpFailure error, String msg) {

            }

            @Override
            public void onSuccess(com.net.http.request.HttpResult<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.result);
                    //获取成功
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        ModelMapInfo modelMapInfo = GsonHelper.fromJson(jsonObject1.toString(), ModelMapInfo.class);
                        // The parsed ModelMapInfo is turned into CheckItems that replace the items
                        // in DeviceVerifier's check config.
                        ArrayList<CheckItem> checkItemList = modelMapInfo.transDynamicSelectPage(modelMapInfo, 3);
                        DeviceVerifier.getInstance().getCheckConfig().setItems(checkItemList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The auth code is posted alone, with no time or sign field.
     */
    private void verifyAuthCode(final OrderInfo info, final AuthCallback authCallback) {
        com.net.http.HttpSender client = new com.net.http.HttpSender();
        JSONObject data = new JSONObject();
        try {
            data.put("authcode", info.getAuthCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", data.toString());
        client.send(com.net.http.request.spec.RequestSpec.Method.POST, "http://openapi.host.example/app/verif_authcode", params, new com.net.http.request.callback.ResultCallback<String>() {
            @Override
            public void onFailure(com.net.http.error.HttpFailure error, String msg) {
                authCallback.onTimeout();
            }

            @Override
            public void onSuccess(com.net.http.request.HttpResult<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.result);
                    //验证成功
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String conf = jsonObject1.getString("conf");
                        info.setConf(conf);
                        // CompleteDetectionRequest later reads these preferences for the authcode
                        // and for its SP_CONF branch.
                        SharedPrefs.put(activity, "SP_AUTH_CODE", info.getAuthCode());
                        SharedPrefs.put(activity, "SP_CONF", conf);
                        // The two follow-up requests run at the same time; only judgeProductProfit
                        // reports back to authCallback.
                        judgeProductProfit(info, authCallback);
                        loadModelMap(info);
                    }
                    //验证失败
                    else {
                        // If errcode or errstr is missing, getString throws and the rejection is
                        // reported as onTimeout.
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.setErrcode(jsonObject.getString("errcode"));
                        errorInfo.setErrstr(jsonObject.getString("errstr"));
                        authCallback.onFailure(errorInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    authCallback.onTimeout();
                }
            }
        });
    }

    /**
     * Signs code, item_id and time, in sorted key order, through jnilib.
     */
    private void judgeProductProfit(final OrderInfo info, final AuthCallback callback) {
        com.net.http.HttpSender client = new com.net.http.HttpSender();
        JSONObject data = new JSONObject();
        TreeMap<String, String> paraMap = new TreeMap<String, String>();
        paraMap.put("code", info.getAuthCode());
        paraMap.put("item_id", info.getItemId());
        paraMap.put("time", DeviceUtil.getTimestamp());
        try {
            data.put("code", info.getAuthCode());
            data.put("item_id", info.getItemId());
            data.put("time", paraMap.get("time"));
            String sign = jnilib.intCountNew(RequestSigner.buildQueryString(paraMap));
            data.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", data.toString());
        client.send(com.net.http.request.spec.RequestSpec.Method.POST, "http://openapi.host.example/app/judgment_product_profit", params, new com.net.http.request.callback.ResultCallback<String>() {
            @Override
            public void onSuccess(com.net.http.request.HttpResult<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.result);
                    // Both outcomes report onSuccess with the order. They differ only in the
                    // SessionState profit code ("0" or "1", plus the message on "1") and in
                    // whether remark receives isconf.
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        info.setRemark(jsonObject1.getString("isconf"));
                        // The profit code is set to "0" only after onSuccess returns, so code that
                        // reads SessionState inside the callback still sees the earlier value.
                        callback.onSuccess(info);
                        SessionState.getInstance().setProfitCode("0");
                    } else {
                        SessionState.getInstance().setProfitCode("1");
                        SessionState.getInstance().setProfitMessage(jsonObject.getString("errstr"));
                        callback.onSuccess(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onTimeout();
                }
            }

            @Override
            public void onFailure(com.net.http.error.HttpFailure error, String msg) {
                callback.onTimeout();
            }
        });
    }

    /**
     * Requires the host activity to be a FrameActivity whose intent carries an OrderInfo under
     * action_launch_data. With no extras, extras.get is called on null and throws.
     */
    public void loadOrder(final DeviceInfoCallback callback) {
        FrameActivity mainActivity = (FrameActivity) context;
        Intent intent = mainActivity.getIntent();
        Bundle extras = intent.getExtras();
        OrderInfo info = (OrderInfo) extras.get("action_launch_data");

       orderInfo = info;

        // A null or "-1" model number means the server found no match, so a description of the
        // local device is built instead.
        if (info.getModelNumber() != null && !"-1".equals(info.getModelNumber())) {
            callback.onDeviceLoaded(info);
        } else {
            OrderInfo localInfo = new OrderInfo();
            // detail usually holds a picture URL; here it holds the drawable resource id as
            // decimal text.
            localInfo.setDetail(String.valueOf(R.mipmap.ico_mobile));
            localInfo.setBrand(Build.BRAND);
            localInfo.setModelNumber(Build.MODEL);
            // note is the ROM size text with "GB" appended, so "64" becomes "64GB".
            localInfo.setNote(RomInfo.getRomSizeText(context) + "GB");
            callback.onLocalDeviceLoaded(localInfo);
        }
    }

    /**
     * The code and the exception upload URL go into SessionState before any check, so rejected
     * codes are recorded too.
     */
    public void submitAuthCode(String code, AuthCallback authCallback) {
        SessionState.getInstance().setAuthCode(code);
        SessionState.getInstance().setUploadUrl("http://openapi.host.example/app/get_exception");
        // An empty code reports onNetworkError, and any length other than 8 reports onLengthError.
        // Only an 8-character code reaches the server check.
        if (!"".equals(code)) {
            if (code.length() == 8) {
                orderInfo.setAuthCode(code);
                verifyAuthCode(orderInfo, authCallback);
            } else {
                authCallback.onLengthError();
            }
        } else {
            authCallback.onNetworkError();
        }
    }
}
