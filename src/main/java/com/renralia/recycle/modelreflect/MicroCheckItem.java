/*
 * Records from the microphone at 8000 Hz in 16-bit PCM and passes as soon as one buffer's level
 * exceeds 10 dB. Up to CHECK_COUNT buffers are read, with a 50 ms pause after each. If every
 * buffer stays quiet the check fails, and any exception also fails it. The finally block stops and
 * releases the recorder on every exit, including the early return on success.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.log.DebugLog;

public class MicroCheckItem extends CheckItem {

    /**
     * Used only for a timed 50 ms wait between reads; nothing in this class notifies it.
     */
    private Object mLock=new Object();

    static final int SAMPLE_RATE_IN_HZ = 8000;

    private static final int CHECK_COUNT = 20;

    public MicroCheckItem(String name, String value, int percent) {
        super(name, value, percent);
    }

    public MicroCheckItem() {
        super();
    }

    @Override
    public CheckResult check(Context context) {
        CheckResult result=new CheckResult();

        AudioRecord record = null;

        try {
            // The platform minimum size for this format serves both as the recorder's buffer size
            // and as the length of the short array that is read into.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            short[] buffer = new short[bufferSize];
            record.startRecording();

            // 分贝值x
            double x;
            for (int i = 0; i < CHECK_COUNT; i++) {
                // r is the count returned by read, and it is used as the divisor for the mean.
                int r = record.read(buffer, 0, buffer.length);
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int j = 0; j < buffer.length; j++) {
                    // Each square of a 16-bit sample fits in an int, and the running sum is kept
                    // in a long.
                    v += buffer[j] * buffer[j];
                }
                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double) r;
                // Example: r samples all at plus or minus 100 give a mean of 10000 and 40 dB,
                // which passes. Samples all at plus or minus 3 give a mean of 9 and about 9.5 dB,
                // which is below the threshold.
                x = 10 * Math.log10(mean);
                DebugLog.debug("分贝值:" + x);
                synchronized (mLock) {
                    try {
                        mLock.wait(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The first loud buffer ends the check; the finally block still stops the recorder
                // before the value is returned.
                if (x > 10.0) {
                    result.setStatus(STATUS_TRUE);
                    result.setCheckResult(context.getString(R.string.available));

                    DeviceVerifier.getInstance().putDeviceEntry("microphone", "ok");
                    saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
                    notifyCheckedFinshedListener(result);
                    return result;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            result.setStatus(STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.exception));

            DeviceVerifier.getInstance().putDeviceEntry("microphone", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_FAIL);
            notifyCheckedFinshedListener(result);
            return result;
        } finally {

            // The null test covers an exception thrown before the recorder was built.
            if (record != null) {
                try {
                    record.stop();
                    record.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when all CHECK_COUNT buffers stayed at or below 10 dB.
        result.setStatus(STATUS_FALSE);
        result.setCheckResult(context.getString(R.string.exception));

        DeviceVerifier.getInstance().putDeviceEntry("microphone", "no");
        saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_FAIL);
        notifyCheckedFinshedListener(result);
        return result;
    }
}
