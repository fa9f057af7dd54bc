/*
 * One choice within a CheckItem.
 */
package com.velraria.verify.model;

import java.io.Serializable;

/**
 * 验机配置选项
 */

public class CheckOption implements Serializable {

    /**
     * Position of the option as set by buildCheckSet. applyDeviceList selects by list position
     * instead.
     */
    private int index;

    /**
     * Compared with DeviceEntry values in applyDeviceList. The default "" means an unset code
     * never throws there.
     */
    private String code = "";

    private String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
