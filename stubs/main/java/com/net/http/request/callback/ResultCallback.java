// Stand-in for the com.net.http HTTP client's result callback (no registry serves that client).
package com.net.http.request.callback;

import com.net.http.error.HttpFailure;
import com.net.http.request.HttpResult;

public interface ResultCallback<T> {
    void onSuccess(HttpResult<T> response);

    void onFailure(HttpFailure error, String msg);
}
