// Stand-in for Umeng analytics' MobclickAgent: the analytics service is not rebuilt, so these
// calls do nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Both methods have empty bodies and record nothing, unlike Umeng's MobclickAgent, which uses
 * these calls to track when a session starts and ends for its usage statistics.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
