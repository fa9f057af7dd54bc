/*
 * Holds verification results that ResultParser writes through its setters, and builds a default
 * checklist from a stored preference. buildCheckSet produces one section of CheckItems. Its screen
 * and OPT_KEY_ROLEX items vary with the "SP_CONF" value; the water item is always added last. The
 * option codes are what CheckSet.applyDeviceList compares against device entry values, so the
 * codes, not the labels, decide which option gets preselected.
 */
package com.velraria.verify.model;

import android.content.Context;

import com.talrelor.SharedPrefs;
import com.velraria.http.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 验机配置，包括验机码，以及验机选项
 *
 */
public class CheckConfig {
    private String verifyCode; // 验机码
    private int pageCount;
    private CheckSet checkSet; // 验机配置

    /**
     * Stays -1000 until setResultCode is called.
     */
    private int resultCode = -1000; // 验机结果码

    private String deviceId;  // 设备ID

    /**
     * Owned by this object; setItems copies into it rather than keeping the caller's list.
     */
    private List<CheckItem> items = new ArrayList<>();  // 检测项

    public int getResultCode() {
        return resultCode;
    }

    public CheckConfig(){
    }

    /**
     * Builds a fresh CheckSet on each call. It neither reads nor sets the checkSet field.
     */
    public CheckSet buildCheckSet(Context context){
        CheckSet checkSet = new CheckSet();

        ArrayList<CheckSection> sections = new ArrayList<>();
        CheckSection section = new CheckSection();
        ArrayList<CheckItem> itemList = new ArrayList<>();

        // The cast assumes SharedPrefs stores a String here; any other stored type throws
        // ClassCastException.
        String vip = (String) SharedPrefs.get(context ,"SP_CONF" ,"");

        // Only the exact string "0" picks this shorter set. Any other value, including the default
        // "", takes the else branch.
        if("0".equals(vip)){
            CheckItem item = new CheckItem();
            item.setKey("OPT_KEY_SCREEN");
            item.setTitle(context.getString(R.string.please_check_screen_status));
            // Preselects the first option, screen_normal.
            item.setDefaultIndex(0);

            ArrayList<CheckOption> options = new ArrayList<>();

            CheckOption option1 = new CheckOption();
            option1.setIndex(0);
            // Codes differ between branches: screen_normal is "2" here but "1" in the else branch.
            // Device entry values must use the codes of the branch that ran.
            option1.setCode("2");
            option1.setLabel(context.getString(R.string.screen_normal));

            CheckOption option2 = new CheckOption();
            option2.setIndex(1);
            option2.setCode("3");
            option2.setLabel(context.getString(R.string.screen_bad));

            options.add(option1);
            options.add(option2);
            item.setOptions(options);
            itemList.add(item);

            CheckItem item3 = new CheckItem();
            item3.setKey("OPT_KEY_ROLEX");
            item3.setTitle(context.getString(R.string.rolex_title));
            // Preselects the second option, whose code is "1".
            item3.setDefaultIndex(1);

            ArrayList<CheckOption> options3 = new ArrayList<>();

            CheckOption option9 = new CheckOption();
            option9.setIndex(0);
            option9.setCode("0");
            option9.setLabel(context.getString(R.string.rolex_1_info));

            CheckOption option10 = new CheckOption();
            option10.setIndex(1);
            option10.setCode("1");
            option10.setLabel(context.getString(R.string.rolex_2_info));

            CheckOption option11 = new CheckOption();
            option11.setIndex(2);
            option11.setCode("2");
            option11.setLabel(context.getString(R.string.rolex_3_info));

            options3.add(option9);
            options3.add(option10);
            options3.add(option11);
            item3.setOptions(options3);
            itemList.add(item3);
        }else{
            // The else branch offers three screen options with codes "1" to "3", and four
            // OPT_KEY_ROLEX options with codes "0" to "3".
            CheckItem item = new CheckItem();
            item.setKey("OPT_KEY_SCREEN");
            item.setTitle(context.getString(R.string.please_check_screen_status));
            item.setDefaultIndex(0);

            ArrayList<CheckOption> options = new ArrayList<>();

            CheckOption option1 = new CheckOption();
            option1.setIndex(0);
            option1.setCode("1");
            option1.setLabel(context.getString(R.string.screen_normal));

            CheckOption option2 = new CheckOption();
            option2.setIndex(1);
            option2.setCode("2");
            option2.setLabel(context.getString(R.string.screen_normal_bad));

            CheckOption option3 = new CheckOption();
            option3.setIndex(2);
            option3.setCode("3");
            option3.setLabel(context.getString(R.string.screen_bad));

            options.add(option1);
            options.add(option2);
            options.add(option3);
            item.setOptions(options);
            itemList.add(item);

            CheckItem item2 = new CheckItem();
            item2.setKey("OPT_KEY_ROLEX");
            item2.setTitle(context.getString(R.string.rolex_title));
            // Preselects the second of the four options, code "1".
            item2.setDefaultIndex(1);

            ArrayList<CheckOption> options2 = new ArrayList<>();

            CheckOption option4 = new CheckOption();
            option4.setIndex(0);
            option4.setCode("0");
            option4.setLabel(context.getString(R.string.rolex_0_info_boss));

            CheckOption option5 = new CheckOption();
            option5.setIndex(1);
            option5.setCode("1");
            option5.setLabel(context.getString(R.string.rolex_1_info_boss));

            CheckOption option6 = new CheckOption();
            option6.setIndex(2);
            option6.setCode("2");
            option6.setLabel(context.getString(R.string.rolex_2_info_boss));

            CheckOption option7 = new CheckOption();
            option7.setIndex(3);
            option7.setCode("3");
            option7.setLabel(context.getString(R.string.rolex_3_info_boss));

            options2.add(option4);
            options2.add(option5);
            options2.add(option6);
            options2.add(option7);
            item2.setOptions(options2);
            itemList.add(item2);
        }

        // Added in both branches, so every set built here ends with this item.
        CheckItem item3 = new CheckItem();
        item3.setKey("OPT_KEY_WATER");
        item3.setTitle(context.getString(R.string.water_title));
        // Preselects index 1, the option with code "no".
        item3.setDefaultIndex(1);

        ArrayList<CheckOption> options3 = new ArrayList<>();

        CheckOption option8 = new CheckOption();
        option8.setIndex(0);
        // Non-numeric codes, so device entry values for OPT_KEY_WATER must be "ok" or "no" to
        // match.
        option8.setCode("ok");
        option8.setLabel(context.getString(R.string.water_item_1));

        CheckOption option9 = new CheckOption();
        option9.setIndex(1);
        option9.setCode("no");
        option9.setLabel(context.getString(R.string.water_item_2));

        options3.add(option8);
        options3.add(option9);
        item3.setOptions(options3);
        itemList.add(item3);

        // Only one section is built, so hasMultipleSections is false and getCurrentItems returns
        // this list.
        section.setItems(itemList);
        sections.add(section);
        checkSet.setSections(sections);
        // Must follow setSections, because setSelectedIndex ignores the index while sections is
        // null.
        checkSet.setSelectedIndex(0);

        return checkSet;
    }


    public void setItems(List<CheckItem> items) {
        // A null list is ignored and keeps the current items. Otherwise the contents are copied,
        // so later changes to the caller's list do not reach this one.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public void setCheckSet(CheckSet checkSet) {
        this.checkSet = checkSet;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 是否验机成功
     */
    public boolean isValid() {
        boolean result = true;
        if (checkSet == null || verifyCode == null || !verifyCode.isEmpty()) {
        }
        return result;
    }

    /**
     * 是否准备好验机
     */
    public boolean isReady() {
        boolean result = true;
        return result;
    }
}
