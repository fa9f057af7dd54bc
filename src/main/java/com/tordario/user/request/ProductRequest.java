package com.tordario.user.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrelor.SharedPrefs;
import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.GsonHelper;
import com.velraria.verify.model.CheckItem2;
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
    private OrderInfo orderInfo;

    public ProductRequest(Activity activity) {
        super(activity);
        context = activity;
    }

    private void loadModelMap(final OrderInfo info) {
        JSONObject data = new JSONObject();
        try {
            data.put("authcode", info.getAuthCode());
            data.put("item_id", info.getItemId());
            data.put("systype", "2");
            if ("".equals(info.getBrand()) || "-1".equals(info.getBrand())) {
                data.put("brand", android.os.Build.BRAND);
            } else {
                data.put("brand", info.getBrand());
            }
            data.put("modelNumber", DeviceUtil.getDeviceInfo().getBrand());
            data.put("time", DeviceUtil.getTimestamp());
            RequestSigner.signJsonObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.d.a.b_2 client = new com.d.a.b_2();
        com.d.a.d.c_2 params = new com.d.a.d.c_2();
        params.b("data", data.toString());
        client.a(com.d.a.d.b.b_2.a_2.POST, "http://openapi.host.example/app/get_model_map_info", params, new com.d.a.d.a.d<String>() {
            @Override
            public void a(com.d.a.c.b_2 error, String msg) {

            }

            @Override
            public void a(com.d.a.d.d<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.a);
                    //获取成功
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        ModelMapInfo modelMapInfo = GsonHelper.fromJson(jsonObject1.toString(), ModelMapInfo.class);
                        ArrayList<CheckItem2> checkItem2List = modelMapInfo.transDynamicSelectPage(modelMapInfo, 3);
                        DeviceVerifier.getInstance().getCheckConfig().applyDeviceList(checkItem2List);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void verifyAuthCode(final OrderInfo info, final AuthCallback authCallback) {
        com.d.a.b_2 client = new com.d.a.b_2();
        JSONObject data = new JSONObject();
        try {
            data.put("authcode", info.getAuthCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.d.a.d.c_2 params = new com.d.a.d.c_2();
        params.a("data", data.toString());
        client.a(com.d.a.d.b.b_2.a_2.POST, "http://openapi.host.example/app/verif_authcode", params, new com.d.a.d.a.d<String>() {
            @Override
            public void a(com.d.a.c.b_2 error, String msg) {
                authCallback.onNetworkError();
            }

            @Override
            public void a(com.d.a.d.d<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.a);
                    //验证成功
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String conf = jsonObject1.getString("conf");
                        info.setConf(conf);
                        SharedPrefs.put(activity, "SP_AUTH_CODE", info.getAuthCode());
                        SharedPrefs.put(activity, "SP_CONF", conf);
                        judgeProductProfit(info, authCallback);
                        loadModelMap(info);
                    }
                    //验证失败
                    else {
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.setErrcode(jsonObject.getString("errcode"));
                        errorInfo.setErrstr(jsonObject.getString("errstr"));
                        authCallback.onAuthFailed(errorInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void judgeProductProfit(final OrderInfo info, final AuthCallback callback) {
        com.d.a.b_2 client = new com.d.a.b_2();
        JSONObject data = new JSONObject();
        TreeMap<String, String> paraMap = new TreeMap<String, String>();
        paraMap.put("code", info.getAuthCode());
        paraMap.put("item_id", info.getItemId());
        paraMap.put("time", DeviceUtil.getTimestamp());
        try {
            data.put("code", info.getAuthCode());
            data.put("item_id", info.getItemId());
            data.put("time", DeviceUtil.getTimestamp());
            String sign = jnilib.intCountNew(RequestSigner.buildQueryString(paraMap));
            data.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.d.a.d.c_2 params = new com.d.a.d.c_2();
        params.a("data", data.toString());
        client.a(com.d.a.d.b.b_2.a_2.POST, "http://openapi.host.example/app/judgment_product_profit", params, new com.d.a.d.a.d<String>() {
            @Override
            public void a(com.d.a.d.d<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.a);
                    if ("0".equals(jsonObject.getString("ret"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        info.setRemark(jsonObject1.getString("isconf"));
                        callback.onProductChecked(info);
                        SessionState.getInstance().setUserId("0");
                    } else {
                        SessionState.getInstance().setUserId("1");
                        SessionState.getInstance().setModel(jsonObject.getString("errstr"));
                        callback.onProductChecked(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(com.d.a.c.b_2 error, String msg) {
                callback.onNetworkError();
            }
        });
    }

    public void loadOrder(final DeviceInfoCallback callback) {
        FrameActivity mainActivity = (FrameActivity) context;
        Intent intent = mainActivity.getIntent();
        Bundle extras = intent.getExtras();
        OrderInfo info = (OrderInfo) extras.get("action_launch_data");

       orderInfo = info;

        if (info.getModelNumber() != null && !"-1".equals(info.getModelNumber())) {
            callback.onOrderInfo(info);
        } else {
            OrderInfo info1 = new OrderInfo();
            info1.setDetail(String.valueOf(R.mipmap.ico_mobile));
            info1.setBrand(Build.BRAND);
            info1.setModelNumber(Build.MODEL);
            info1.setNote(RomInfo.getRomSizeText(context) + "GB");
            callback.onLocalDeviceInfo(info1);
        }
    }

    public void submitAuthCode(String code, AuthCallback authCallback) {
        SessionState.getInstance().setStorageSize(code);
        SessionState.getInstance().setBrand("http://openapi.host.example/app/get_exception");
        if (!"".equals(code)) {
            if (code.length() == 8) {
                orderInfo.setAuthCode(code);
                verifyAuthCode(orderInfo, authCallback);
            } else {
                authCallback.onCodeLengthInvalid();
            }
        } else {
            authCallback.onCodeEmpty();
        }
    }
}
