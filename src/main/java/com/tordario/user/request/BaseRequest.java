/*
 * Base for request classes; it keeps the Activity they use for preferences and device lookups.
 */
package com.tordario.user.request;

import android.app.Activity;

public class BaseRequest {
    protected Activity activity;

    public BaseRequest(Activity activity) {
        this.activity = activity;
    }
}
