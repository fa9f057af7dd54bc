/*
 * Switches audio to normal mode and, if speakerphone is off, turns it on at the maximum voice-call
 * volume. It then waits 1.5 s and reports a pass; only an exception produces a fail. The outcome
 * is recorded under "speaker" with the device verifier and the results database, and the finished
 * listener is notified on both paths.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.media.AudioManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.log.DebugLog;

public class SpeakerCheckItem extends CheckItem {

	private static final long TEST_TIME = 1500;

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		try {
			AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  
			mgr.setMode(AudioManager.MODE_NORMAL);  
			// Volume is raised only when this call turns speakerphone on; if speakerphone was
			// already on, the volume is left unchanged.
			if (!mgr.isSpeakerphoneOn()) {  
				mgr.setSpeakerphoneOn(true);  
				mgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL,mgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),0);  
			} 

			if (!mgr.isSpeakerphoneOn()) {
				mgr.setMode(AudioManager.MODE_NORMAL);

			}
			// The pass does not depend on the speakerphone state read back above; reaching this
			// point without an exception is enough.
			Thread.sleep(TEST_TIME);

			result.setStatus(STATUS_TRUE);
			result.setCheckResult(
					context.getString(R.string.available));
			DeviceVerifier.getInstance().putDeviceEntry("speaker", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_LOUD, R.string.speaker, CheckResultTableModel.STATUS_RESULT_SUCCESS);

		} catch (Exception e) {
			DebugLog.error(e.toString());
			result.setStatus(STATUS_FALSE);
			result.setCheckResult(
					context.getString(R.string.exception));

			DeviceVerifier.getInstance().putDeviceEntry("speaker", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_LOUD, R.string.speaker, CheckResultTableModel.STATUS_RESULT_FAIL);
		}
		notifyCheckedFinshedListener(result);
		return result;
	}

}
