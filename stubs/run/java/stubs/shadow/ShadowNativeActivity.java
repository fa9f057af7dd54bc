/*
 * Stand-in for the native side of android.app.NativeActivity under Robolectric, which can't load
 * a native library. onCreate runs Activity.onCreate only, then does what the app's native
 * library does once it runs: it calls ToolsLoader.saveData with the package name, the device id
 * (the Android id), 0, the time in seconds and 0. The call is posted to the main looper, so it
 * runs after the subclass's onCreate has set its listener. Registered in robolectric.properties.
 */
package stubs.shadow;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.utils.libtools.ToolsLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Replaces NativeActivity.onCreate: the direct call through ActivityReflector runs only Activity's
 * own onCreate, and only activities that are also ToolsLoader instances receive the posted
 * saveData call.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
		if (realActivity instanceof ToolsLoader) {
			final ToolsLoader loader = (ToolsLoader) realActivity;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					String deviceId = Settings.Secure.getString(loader.getContentResolver(), Settings.Secure.ANDROID_ID);
					loader.saveData(loader.getPackageName(), deviceId, 0, (int) (System.currentTimeMillis() / 1000), 0);
				}
			});
		}
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
