/*
 * Holds device facts for the whole process in one eagerly created instance. collect reads the
 * build brand and model and turns memory and storage sizes into rounded tier labels and levels. It
 * also records the network name and the time of the call. Until it runs, the text and level
 * getters return empty strings. Other fields are set from elsewhere through setters, and status
 * stays -1000 until ActionGate stores a fetched result code.
 */
package com.renralia.recycle.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.renralia.recycle.log.DeviceUtil;
import com.renralia.recycle.log.MemInfo;
import com.renralia.recycle.log.RomInfo;
import com.utils.libs.StorageInfo;

import java.util.HashMap;

public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();
    private String ramText = "";
    private String romText = "";
    private String ramLevel = "";
    private String romLevel = "";
    private String cpuModel = "";
    private String networkName = "";
    private String deviceId = "";
    private String locked = "";
    private boolean enabled = true;
    private boolean callStarted = false;
    private boolean callEnded = false;
    private boolean emulator = false;
    private String tag = "";
    private String verifyCode = "";
    // -1000 until a result has been fetched
    private int status = -1000;
    private String brandModel;
    private String androidId = "";
    private String serial = "";
    /**
     * Package-visible maps filled by putIntValue and putStringValue, where a repeated key replaces
     * the earlier value.
     */
    HashMap<String, Integer> intValues = new HashMap<String, Integer>();
    HashMap<String, String> stringValues = new HashMap<String, String>();
    private boolean cameraPassed = false;
    private long lastCheckTime;
    private boolean frontCameraPassed = false;


    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * romText and romLevel receive the storage tier, while ramText and ramLevel receive the memory
     * tier. Any exception leaves the sizes not yet read at 0.
     */
    private void measureStorage(Context context) {
        int dataSize = 0;
        int romSize = 0;
        int ramSize = 0;
        try {
            // The sizes are treated as kilobytes below: dividing by 1024 once gives the megabyte
            // steps, and dividing twice gives the gigabyte steps.
            ramSize = MemInfo.getMemTotalKb();
            dataSize = RomInfo.getRomSizeKb(Environment
                    .getDataDirectory().getAbsolutePath());
            romSize = RomInfo.getRomSizeKb(Environment
                    .getRootDirectory().getAbsolutePath());
            long externalSize = StorageInfo.getStorageSize(context);
            // The data size and the external storage size are added unless they are equal, in
            // which case the shared value is counted once.
            if (dataSize != externalSize) {
                dataSize = (int) (externalSize + dataSize);
            }
        } catch (Exception e) {
        }
        String memLevel = "0";
        // Maps the combined size to the next tier up. 30,000,000 KB gives 28 here, which lies
        // between 20 and 40 and yields 32, so romText becomes "32GB" and romLevel "32".
        int level = (dataSize + romSize) / 1024 / 1024;
        int levelOut = 0;
        if (level > 800) {
            levelOut = 1024;
        } else if (level > 600) {
            levelOut = 768;
        } else if (level > 400) {
            levelOut = 512;
        } else if (level > 200) {
            levelOut = 256;
        } else if (level > 80) {
            levelOut = 128;
        } else if (level > 40) {
            levelOut = 64;
        } else if (level > 20) {
            levelOut = 32;
        } else if (level > 10) {
            levelOut = 16;
        } else if (level > 5) {
            levelOut = 8;
        } else if (level > 2) {
            levelOut = 4;
        } else if (level > 1) {
            levelOut = 2;
        } else {
            // At 1 or less, the level is fixed at "1" and the label comes from the megabyte steps
            // below instead. For example, 800,000 KB gives 781 and "1GB".
            levelOut = 0;
            memLevel = "1";
        }

        if (!memLevel.equals("1")) {
            memLevel = levelOut + "";
        }

        String ramGroup = "";
        if (levelOut > 0) {
            ramGroup = levelOut + "GB";
        } else {
            level = (romSize + dataSize) / 1024;
            if (level > 700) {
                ramGroup = "1GB";
            } else if (level > 400) {
                ramGroup = "512MB";
            } else if (level > 150) {
                ramGroup = "256MB";
            } else
                ramGroup = "128MB";
        }
        romText = ramGroup;
        romLevel = memLevel;


        memLevel = "0";
        ramGroup = "";
        // Above 700 MB, RAM is rounded to whole gigabytes after adding 0.8. 3,800,000 KB gives
        // 3.62, plus 0.8, which truncates to 4, so the result is "4GB" with level "4096".
        if (ramSize > 700 * 1024) {
            levelOut = (int) ((ramSize / 1024.00) / 1024 + 0.8);
            ramGroup = levelOut + "GB";
            memLevel = levelOut * 1024 + "";
        } else if (ramSize > 1024) {
            int sizeMB = (int) (ramSize / 1024.00);
            if (sizeMB > 520) {
                levelOut = 768;
            } else if (sizeMB > 400) {
                levelOut = 512;
            } else if (sizeMB > 160) {
                levelOut = 256;
            } else
                levelOut = 128;

            if (levelOut < 256) {
                memLevel = "256";
            } else
                memLevel = levelOut + "";

            ramGroup = levelOut + "MB";
        }
        // At 1024 KB or less, including the 0 left by a failed read, ramText stays empty and
        // ramLevel is "0".
        ramText = ramGroup;
        ramLevel = memLevel;
    }

    private void readBuildInfo() {
        StringBuffer sb = new StringBuffer();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Prefixes the brand unless the model already contains it, ignoring case, and two listed
        // model numbers get a fixed name instead. Brand "abc" with model "M1" gives "abc M1",
        // while model "ABC 5" gives " ABC 5" with a leading space.
        if (brand.equals("Xiaomi") && (model.equals("2013022") || model.equals("2013023"))) {
            sb.append("HongMi");
        } else if (!model.toLowerCase().contains(brand.toLowerCase())) {
            sb.append(brand);
        }

        sb.append(" ").append(model);
        brandModel = sb.toString();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Must run before the size getters return measured values; measureStorage uses the context for
     * the external storage size.
     */
    public void collect(Context context) {
        readBuildInfo();
        measureStorage(context);
        networkName = DeviceUtil.getNetworkName(context);
        lastCheckTime = System.currentTimeMillis();
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void putIntValue(String key, Integer value) {
        intValues.put(key, value);
    }

    public void putStringValue(String key, String value) {
        stringValues.put(key, value);
    }

    public void setCameraPassed(boolean passed) {
        cameraPassed = passed;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setFrontCameraPassed(boolean passed) {
        frontCameraPassed = passed;
    }

    public String getRamText() {
        return ramText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRomText() {
        return romText;
    }

    public void setCallStarted(boolean callStarted) {
        this.callStarted = callStarted;
    }

    public String getRomLevel() {
        return romLevel;
    }

    public void setCallEnded(boolean callEnded) {
        this.callEnded = callEnded;
    }

    public boolean isCameraPassed() {
        return cameraPassed;
    }

    public boolean isCallStarted() {
        return callStarted;
    }

    public boolean isCallEnded() {
        return callEnded;
    }

    public int getStatus() {
        return status;
    }
}
