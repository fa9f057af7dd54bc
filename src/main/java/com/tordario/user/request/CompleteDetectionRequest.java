/*
 * Reports a finished inspection to the complete_detection endpoint. completeDetection builds a
 * model from the stored auth code and from parameters generated out of the verifier's device list
 * and the first check section's items. It remaps the touch, rolex and lcd codes according to the
 * stored SP_CONF value, signs a query string of the fields through jnilib.intCountNew and posts
 * the model as JSON under the form field "data". The callback gets onSuccess when ret is "0",
 * onFailure for any other ret or an unparsable body, and onCancel on transport failure.
 */
package com.tordario.user.request;

import android.app.Activity;

import com.talrelor.SharedPrefs;
import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.GsonHelper;
import com.velraria.verify.model.CheckSet;
import com.tordario.user.callback.ResultCallback;
import com.tordario.user.modelreflect.CompleteDetectionRequestModel;
import com.utils.libs.jnilib;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteDetectionRequest extends BaseRequest {

    public CompleteDetectionRequest(Activity activity) {
        super(activity);
    }

    public void completeDetection(CheckSet checkSet, ResultCallback callback) {
        CompleteDetectionRequestModel model = new CompleteDetectionRequestModel();
        // ProductRequest.verifyAuthCode stores this key after a successful check. Before that, the
        // empty-string default is sent.
        model.setAuthcode((String) SharedPrefs.get(activity, "SP_AUTH_CODE", ""));

        CompleteDetectionRequestModel.PhoneparamBean paramBean = new CompleteDetectionRequestModel.PhoneparamBean();
        // Only the first section's items are used, so checkSet must hold at least one section;
        // otherwise get(0) throws before any request is made.
        paramBean.autoGenerate(activity, DeviceVerifier.getInstance().getDeviceList(), checkSet.getSections().get(0).getItems());
        model.setPhoneparam(paramBean);

        String touch;
        String rolex;
        String lcd;

        // SP_CONF holds the conf returned by the auth-code check. When it is "0", rolex 0 and 1
        // become 2 and 3, and anything else becomes 4. Otherwise 0, 1 and 2 become 1, 2 and 3, and
        // anything else becomes 4. Touch and lcd map the same way in both branches.
        if ("0".equals(SharedPrefs.get(activity, "SP_CONF", ""))) {
            if ("0".equals(paramBean.getTouch())) {
                touch = "1";
            } else {
                touch = "2";
            }
            if ("0".equals(paramBean.getRolex())) {
                rolex = "2";
            } else if ("1".equals(paramBean.getRolex())) {
                rolex = "3";
            } else {
                rolex = "4";
            }
            // Example: a raw lcd of "1" becomes "2". Any value other than "0" or "1", null
            // included, becomes "3".
            if ("0".equals(paramBean.getLcd())) {
                lcd = "0";
            } else if ("1".equals(paramBean.getLcd())) {
                lcd = "2";
            } else {
                lcd = "3";
            }
        } else {
            if ("0".equals(paramBean.getTouch())) {
                touch = "1";
            } else {
                touch = "2";
            }
            if ("0".equals(paramBean.getRolex())) {
                rolex = "1";
            } else if ("1".equals(paramBean.getRolex())) {
                rolex = "2";
            } else if ("2".equals(paramBean.getRolex())) {
                rolex = "3";
            } else {
                rolex = "4";
            }
            if ("0".equals(paramBean.getLcd())) {
                lcd = "0";
            } else if ("1".equals(paramBean.getLcd())) {
                lcd = "2";
            } else {
                lcd = "3";
            }
        }
        // Writing the remapped codes back makes the JSON body carry the same touch, rolex and lcd
        // values as the signed string built below.
        paramBean.setTouch(touch);
        paramBean.setRolex(rolex);
        paramBean.setLcd(lcd);

        // The sign covers this exact sequence of fields, so reordering or renaming one changes it.
        // Compass is fixed at -1 in the signed string, whatever the model holds.
        String strSrc = "authcode=" + model.getAuthcode() + "&type=" + paramBean.getType()
                + "&genu=" + paramBean.getGenu()
                + "&model=" + paramBean.getModel()
                + "&mem=" + paramBean.getMem()
                + "&wifi=" + paramBean.getWifi()
                + "&bluetooth=" + paramBean.getBluetooth()
                + "&compass=-1"
                + "&speaker=" + paramBean.getSpeaker()
                + "&induction=" + paramBean.getInduction()
                + "&lock=" + paramBean.getLock()
                + "&photo=" + paramBean.getPhoto()
                + "&screen=" + paramBean.getScreen()
                + "&touch=" + touch
                + "&rolex=" + rolex
                + "&dial=" + paramBean.getDial()
                + "&lcd=" + paramBean.getLcd()
                + "&waterandrepair=" + paramBean.getWaterandrepair();
        // The sign is stored on the model so that GsonHelper.toJson serialises it together with
        // the rest of the body.
        model.setSign(jnilib.intCountNew(strSrc));

        com.net.http.HttpSender client = new com.net.http.HttpSender();
        com.net.http.request.FormParams params = new com.net.http.request.FormParams();
        params.addBodyParam("data", GsonHelper.toJson(model));

        client.send(com.net.http.request.spec.RequestSpec.Method.POST,
                "http://openapi.host.example/app/complete_detection",
                params, new com.net.http.request.callback.ResultCallback<String>() {
                    @Override
                    public void onFailure(com.net.http.error.HttpFailure error, String msg) {
                        // A transport failure is reported as a cancellation, which lets callers
                        // tell it apart from a rejected submission.
                        callback.onCancel();
                    }

                    @Override
                    public void onSuccess(com.net.http.request.HttpResult<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.result);
                            // Only ret "0" counts as success. Both callbacks receive an empty
                            // string, so nothing from the response body is passed on.
                            if ("0".equals(jsonObject.getString("ret"))) {
                                callback.onSuccess("");
                            } else {
                                callback.onFailure("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                    }
                });

    }
}
