/*
 * Uploads phone details from SessionState. The auth code, brand, model, memory, picture URL, type
 * and a Unix time in seconds go into a TreeMap, are joined into a query string and signed through
 * jnilib.intCountNew. The JSON body carrying that sign is POSTed as the form field data, and
 * UploadCallback receives the outcome.
 */
package com.renralia.recycle.upload;

import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.log.QueryStringBuilder;
import com.net.http.HttpSender;
import com.net.http.error.HttpFailure;
import com.net.http.request.FormParams;
import com.net.http.request.HttpResult;
import com.net.http.request.callback.ResultCallback;
import com.net.http.request.spec.RequestSpec;
import com.utils.libs.jnilib;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoUploader {

    public void upload(final SessionState state, final UploadCallback callback) {


        JSONObject obj = new JSONObject();
        // TreeMap sorts the keys, so the signed string always runs authcode, brand, mem, model,
        // picurl, time, type, whatever the insertion order.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("authcode", state.getAuthCode());
        data.put("brand", state.getBrand());

        data.put("model", state.getModel());

        data.put("mem", state.getMem());
        data.put("picurl", state.getPicUrl());
        data.put("type", state.getUploadType());
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // On a JSONException, obj stays partly filled and the request is still sent.
        try {
            obj.put("authcode", state.getAuthCode());
            JSONObject obj_phoneparam = new JSONObject();
            obj_phoneparam.put("brand", state.getBrand());
            obj_phoneparam.put("model", state.getModel());
            obj_phoneparam.put("mem", state.getMem());
            obj_phoneparam.put("picurl", state.getPicUrl());
            obj.put("phoneparam", obj_phoneparam);
            obj.put("type", state.getUploadType());
            obj.put("sign", jnilib.intCountNew(QueryStringBuilder.toQueryString(data)));
            // The time sent is the one that was signed.
            obj.put("time", data.get("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpSender client = new HttpSender();
        FormParams params = new FormParams();
        params.addBodyParam("data", obj.toString());
        // The request goes to the address returned by state.getUploadUrl().
        client.send(RequestSpec.Method.POST, state.getUploadUrl(), params, new ResultCallback<Object>() {
            @Override
            public void onFailure(HttpFailure error, String msg) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(HttpResult<Object> response) {
                try {
                    // Success requires a JSON body whose ret is the string "0". Any other ret, or
                    // a body that fails to parse, calls neither onSuccess nor onFailure.
                    JSONObject obj = new JSONObject(String.valueOf(response.result));
                    String ret = obj.getString("ret");
                    if ("0".equals(ret)) {
                        callback.onSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
