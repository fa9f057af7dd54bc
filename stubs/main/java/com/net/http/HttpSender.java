// Stand-in for the com.net.http HTTP client, which no registry serves: it hands each request on
// to xUtils 3 (asynchronous, callbacks on the main thread).
package com.net.http;

import com.net.http.error.HttpFailure;
import com.net.http.request.FormParams;
import com.net.http.request.HttpResult;
import com.net.http.request.callback.ResultCallback;
import com.net.http.request.spec.RequestSpec;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class HttpSender {

    /**
     * Posts the form fields to url. The body text arrives as result in onSuccess; a failed request
     * (no connection, error status) calls onFailure.
     */
    public <T> void send(RequestSpec.Method method, String url, FormParams params, final ResultCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> field : params.getBodyParams().entrySet()) {
            requestParams.addBodyParameter(field.getKey(), field.getValue());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String body) {
                callback.onSuccess(new HttpResult<T>((T) body));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback: the request succeeded and onSuccess itself threw.
                if (!isOnCallback) {
                    callback.onFailure(new HttpFailure(ex), ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
