package com.utils.libs;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * The device parameters as JSON text, e.g. {"deviceId":"9774d56d682e549c","brand":"Xiaomi",
	 * "model":"MI 8"}. deviceId is the Android id, "" when the system has none.
	 */
	public static String getId(Context context){
		JSONObject obj = new JSONObject();
		try{
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			obj.put("deviceId", id != null ? id : "");
			obj.put("brand", Build.BRAND);
			obj.put("model", Build.MODEL);
		}
		catch(Exception e){
		}
		return obj.toString();
	}

}
