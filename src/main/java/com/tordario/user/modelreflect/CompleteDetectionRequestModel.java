/*
 * Describes the body of a request that reports a finished device check: an authcode, a sign and a
 * PhoneparamBean of per-check results. PhoneparamBean.autoGenerate fills every bean field except
 * notMapQidParam from three sources: device and build info, the named entries of a DeviceList, and
 * the first three items of a dynamic check list. Most results become "0" when the matching entry
 * exists and its value is "ok", and "1" otherwise, including when the entry is missing. authcode,
 * sign and notMapQidParam are left for the caller to set through their setters.
 */
package com.tordario.user.modelreflect;

import android.content.Context;
import android.os.Build;

import com.velraria.verify.model.CheckItem;
import com.velraria.verify.model.CheckOption;
import com.velraria.verify.model.DeviceList;
import com.renralia.recycle.log.RomInfo;
import com.tordario.user.util.DeviceUtil;
import com.utils.device.SerialUtil;

import java.util.List;

public class CompleteDetectionRequestModel {

    /**
     * Nothing in this class computes authcode or sign; both stay null unless the caller sets them.
     */
    private String authcode;
    private String sign;
    private PhoneparamBean phoneparam;

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public PhoneparamBean getPhoneparam() {
        return phoneparam;
    }

    public void setPhoneparam(PhoneparamBean phoneparam) {
        this.phoneparam = phoneparam;
    }

    /**
     * Every field is a String, so pass and fail flags travel as text such as "0" and "1" rather
     * than as numbers or booleans.
     */
    public static class PhoneparamBean {
        /**
         * autoGenerate sets this to "0" on every call.
         */
        private String genu;

        /**
         * 机型
         */
        private String model;
        /**
         * 内存
         */
        private String mem;
        /**
         * wifi检测结果
         */
        private String wifi;
        /**
         * 蓝牙检测结果
         */
        private String bluetooth;
        /**
         * 拨号检测结果
         */
        private String dial;
        /**
         * 受话器检测结果
         */
        private String speaker;
        /**
         * 扬声器检测结果
         */
        private String volume;
        /**
         * 触屏检测结果
         */
        private String screen;
        /**
         * 触屏灵敏度结果
         */
        private String rolex;
        /**
         * 光感检测结果
         */
        private String lcd;
        /**
         * 距感检测结果
         */
        private String induction;
        /**
         * 指南针检测结果
         */
        private String compass;
        /**
         * 闪光灯摄像头检测结果
         */
        private String photo;
        /**
         * 按键手势检测结果
         */
        private String touch;
        /**
         * 屏幕旋转检测结果
         */
        private String lock;
        /**
         * 是否进水维修
         */
        private String waterandrepair;
        /**
         * autoGenerate sets this to "1" before any other field.
         */
        private String type;
        /**
         * autoGenerate leaves this unset, so it stays null unless the caller sets it.
         */
        private String notMapQidParam;
        /**
         * 设备品牌
         */
        private String brand;

        /**
         * 序列号
         */
        private String serialnum;

        public String getGenu() {
            return genu;
        }


        public String getModel() {
            return model;
        }

        public String getMem() {
            return mem;
        }

        public String getWifi() {
            return wifi;
        }

        public String getBluetooth() {
            return bluetooth;
        }

        public String getDial() {
            return dial;
        }

        public String getSpeaker() {
            return speaker;
        }

        public String getVolume() {
            return volume;
        }

        public String getScreen() {
            return screen;
        }

        public String getRolex() {
            return rolex;
        }

        public String getLcd() {
            return lcd;
        }

        public String getInduction() {
            return induction;
        }

        public String getCompass() {
            return compass;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTouch() {
            return touch;
        }

        public String getLock() {
            return lock;
        }

        public String getWaterandrepair() {
            return waterandrepair;
        }

        public String getType() {
            return type;
        }

        public String getNotMapQidParam() {
            return notMapQidParam;
        }

        public String getBrand() {
            return brand;
        }

        public String getSerialnum() {
            return serialnum;
        }

        public void setGenu(String genu) {
            this.genu = genu;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setMem(String mem) {
            this.mem = mem;
        }

        public void setWifi(String wifi) {
            this.wifi = wifi;
        }

        public void setBluetooth(String bluetooth) {
            this.bluetooth = bluetooth;
        }

        public void setDial(String dial) {
            this.dial = dial;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setScreen(String screen) {
            this.screen = screen;
        }

        public void setRolex(String rolex) {
            this.rolex = rolex;
        }

        public void setLcd(String lcd) {
            this.lcd = lcd;
        }

        public void setInduction(String induction) {
            this.induction = induction;
        }

        public void setCompass(String compass) {
            this.compass = compass;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setTouch(String touch) {
            this.touch = touch;
        }

        public void setLock(String lock) {
            this.lock = lock;
        }

        public void setWaterandrepair(String waterandrepair) {
            this.waterandrepair = waterandrepair;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setNotMapQidParam(String notMapQidParam) {
            this.notMapQidParam = notMapQidParam;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setSerialnum(String serialnum) {
            this.serialnum = serialnum;
        }

        /**
         * Preconditions: result and dynamicChecks must be non-null, dynamicChecks must hold at
         * least three items in the order screen, touch sensitivity, water damage, and each of
         * those items must have an option at its chosen index. Otherwise a NullPointerException or
         * IndexOutOfBoundsException escapes, because nothing here catches them. Fields are
         * overwritten on each call, so a second call replaces the earlier values.
         */
        public void autoGenerate(Context context, DeviceList result, List<CheckItem> dynamicChecks) {
            setType("1");
            setGenu("0");
            // getBrand() holds Build.MODEL, as filled by DeviceUtil.getDeviceInfo, so this is the
            // model name.
            setModel(DeviceUtil.getDeviceInfo().getModel());// 传机型名称
            // The ROM size text gets a "GB" suffix, so a returned "64" becomes "64GB"; a null
            // return would become "nullGB".
            setMem(RomInfo.getRomSizeText(context) + "GB");
            // findEntry is called twice, and the null check keeps the second call's getValue from
            // throwing. "ok".equals(...) also handles a null value. A missing entry or any value
            // other than "ok" yields "1", so absence counts as abnormal; for example, a value of
            // "fail" gives wifi "1".
            if (result.findEntry("wifi") != null
                    && "ok".equals(result.findEntry("wifi").getValue())) {
                setWifi("0"); // wifi检测结果（0/1：1是异常，0是没有异常）
            } else {
                setWifi("1");
            }

            if (result.findEntry("bluetooth") != null
                    && "ok".equals(result.findEntry("bluetooth").getValue())) {
                setBluetooth("0"); // 蓝牙检测结果（0/1：1是异常，0是没有异常）
            } else {
                setBluetooth("1");
            }

            if (result.findEntry("speaker") != null
                    && "ok".equals(result.findEntry("speaker").getValue())) {
                setSpeaker("0"); // 受话器检测结果（0/1：1是异常，0是没有异常）
            } else {
                setSpeaker("1");
            }

            if (result.findEntry("induction") != null
                    && "ok".equals(result.findEntry("induction").getValue())) {
                setInduction("0"); // 距感检测结果
            } else {
                setInduction("1");
            }
            if (result.findEntry("lock") != null
                    && "ok".equals(result.findEntry("lock").getValue())) {
                setLock("0"); // 屏幕旋转检测结果
            } else {
                setLock("1");
            }
            // The DeviceList key here is "camera" while the bean field is photo; the same 0/1 rule
            // applies.
            if (result.findEntry("camera") != null
                    && "ok".equals(result.findEntry("camera").getValue())) {
                setPhoto("0"); // 闪光灯摄像头检测结果(0/1：1是异常，0是没有异常)
            } else {
                setPhoto("1");
            }
            // Unlike the other checks, this value is copied as is rather than mapped to 0/1, so
            // whatever the entry holds, null included, is sent; "2" is used only when the entry is
            // absent.
            if (result.findEntry("OPT_KEY_LCD") != null) {
                setLcd(result.findEntry("OPT_KEY_LCD").getValue()); // 光感检测结果
            } else {
                setLcd("2");
            }
            if (result.findEntry("touch") != null
                    && "ok".equals(result.findEntry("touch").getValue())) {
                setTouch("0"); // 按键手势检测结果(0/1：1是异常，0是没有异常)
            } else {
                setTouch("1");
            }
            if (result.findEntry("dial") != null
                    && "ok".equals(result.findEntry("dial").getValue())) {
                setDial("0"); // 拨号检测结果（0/1：1是异常，0是没有异常）
            } else {
                setDial("1");
            }

            // The picked option (the default when none is picked) supplies the code, which is sent
            // without mapping.
            CheckItem screenItem = dynamicChecks.get(0);
            // The index is the user's selection when the item is checked and its default
            // otherwise; for example, isChecked false with default index 1 sends the code of
            // options.get(1).
            CheckOption screenOption = screenItem.getOptions().get(screenItem.isChecked() ? screenItem.getSelectedIndex() : screenItem.getDefaultIndex());
            setScreen(screenOption.getCode());// 触屏屏幕检测结果

            // The second dynamic item feeds the sensitivity field, with its option chosen by the
            // same checked/default rule.
            CheckItem rolexItem = dynamicChecks.get(1);
            CheckOption rolexOption = rolexItem.getOptions().get(rolexItem.isChecked() ? rolexItem.getSelectedIndex() : rolexItem.getDefaultIndex());
            setRolex(rolexOption.getCode());// 触屏灵敏度

            CheckItem waterItem = dynamicChecks.get(2);
            CheckOption waterOption = waterItem.getOptions().get(waterItem.isChecked() ? waterItem.getSelectedIndex() : waterItem.getDefaultIndex());
            // Unlike screen and rolex, the chosen code is not sent as is: only a code of exactly
            // "ok" maps to "0", and any other code, null included, maps to "1".
            if ("ok".equals(waterOption.getCode())) {
                setWaterandrepair("0");// 是否进水维修
            } else {
                setWaterandrepair("1");// 是否进水维修
            }
            // Compass is not read from the DeviceList; it is fixed at "-1", which is distinct from
            // the "0" and "1" results.
            setCompass("-1");
            setSerialnum(SerialUtil.getSerialNum(context));// 序列号
            // Brand is read directly from the build constants rather than through DeviceUtil.
            setBrand(Build.BRAND);// 设备品牌
        }

    }

}
