/*
 * Row type for the xUtils table check_result, keyed by code, pairing a check's code with its
 * display name and a STATUS_RESULT_ value.
 */
package com.renralia.recycle.modelreflect;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "check_result")
public class CheckResultTableModel {

    /**
     * Numerically equal to CheckItem's STATUS_INIT, STATUS_TRUE and STATUS_FALSE (0, 1, 2), but
     * the check items pass these constants to saveTestResultToDb.
     */
    public static final int STATUS_RESULT_INIT = 0;
    public static final int STATUS_RESULT_SUCCESS = 1;
    public static final int STATUS_RESULT_FAIL = 2;

    /**
     * Codes are DeviceInfo keys and this table's primary key. They must stay unique, since a
     * repeated code would overwrite another check's entry.
     */
    public static final String CODE_MEMORY = "10000"; //系统内存
    public static final String CODE_WIFI = "10010"; //wifi
    public static final String CODE_LOUD = "10020"; //扬声器
    public static final String CODE_MICRO = "10030"; //麦克风
    public static final String CODE_LOCK = "10040";
    public static final String CODE_GANYING = "10050";
    public static final String CODE_CAMERA = "10060"; //摄像头
    public static final String CODE_BLUETOOTH = "10070"; // 蓝牙
    public static final String CODE_GYRO = "10080"; //陀螺仪
    public static final String CODE_SHAKE = "10090"; //振动器
    public static final String CODE_CALL = "10100"; //拨号电路
    public static final String CODE_PHONE_SCREEN = "10220";
    public static final String CODE_SCREEN = "10210";
    public static final String CODE_FIX_PHONE = "10240";// 手机一键修复
    public static final String CODE_WATER = "10230";




    public CheckResultTableModel(){}

    public CheckResultTableModel(String code, String checkName, int checkResult){
        super();
        this.code = code;
        this.checkName = checkName;
        this.checkResult = checkResult;
    }

    /**
     * isId marks code as the id column, so the table holds at most one row per check code.
     */
    @Column(name = "code", isId = true)
    private String code;

    @Column(name = "checkName")
    private String checkName;

    @Column(name = "checkResult")
    private int checkResult;

    public String getCheckName() {
        return checkName;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public String getCode() {
        return code;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
