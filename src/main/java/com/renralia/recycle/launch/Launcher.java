/*
 * Static helpers that open the check screens. Every launch sets FLAG_ACTIVITY_NEW_TASK, which lets
 * a non-activity context start an activity. Screens that need data receive an ActionModel under
 * the "ACTION_MODEL" extra.
 */
package com.renralia.recycle.launch;

import android.content.Context;
import android.content.Intent;

import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.model.CheckConfig;
import com.velraria.verify.model.CheckSet;
import com.renralia.recycle.R;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectListActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.device.ActionModel;

public class Launcher {


    /**
     * Builds the model from the touch check's string and drawable resources and TouchActivity,
     * then opens ArtificialPageActivity with it.
     */
    public static void startTouchCheck(Context context) {
        ActionModel model = new ActionModel(
                R.string.recycle_title_touch,
                R.string.recycle_info_touch,
                R.string.recycle_desc_touch,
                R.drawable.recycle_logo_touch,
                R.string.start_check,
                TouchActivity.class
        );
        startTouchActivity(context, model);
    }

    public static void startSelectList(Context context, CheckSet config) {
        ActionModel model = new ActionModel(null, config, null);
        Intent intent = new Intent(context, ArtificialSelectListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION_MODEL", model);
        context.startActivity(intent);
    }


    private static void startTouchActivity(Context context, ActionModel model) {
        Intent intent = new Intent(context, ArtificialPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION_MODEL", model);
        context.startActivity(intent);
    }

    /**
     * The select-list screen goes through startSelectListWithSession so it always receives a
     * CheckSet. Any other class starts with no extras.
     */
    public static void startActivityByClass(Context context, Class<?> clazz) {
        if (clazz == ArtificialSelectListActivity.class) {
            startSelectListWithSession(context);
        } else {
            context.startActivity(new Intent(context, clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Builds the CheckSet from the verifier's current config, applies the verifier's device list
     * to it, then launches the list screen.
     */
    public static void startSelectListWithSession(Context context) {
        CheckConfig checkConfig = DeviceVerifier.getInstance().getCheckConfig();
        CheckSet checkSet = checkConfig.buildCheckSet(context);
        checkSet.applyDeviceList(DeviceVerifier.getInstance().getDeviceList());
        startSelectList(context, checkSet);
    }

}
