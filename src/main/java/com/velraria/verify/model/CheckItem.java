/*
 * Serializable model of one check question: a title, a key, its options, and the selection state
 * that OptionAdapter reads and writes.
 */
package com.velraria.verify.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckItem implements Serializable {
    private String title;

    private String key;

    /**
     * Null until set; OptionAdapter checks for null before iterating.
     */
    private ArrayList<CheckOption> options;


    /**
     * Stays false until a selection is made; while it is false, readers use defaultIndex instead
     * of selectedIndex.
     */
    private boolean checked = false;
    /**
     * -1 means no option is selected; any other value is an index into options.
     */
    private int selectedIndex = -1;

    private int defaultIndex = -1;

    public String getTitle() {
        return title;
    }

    public void setOptions(ArrayList<CheckOption> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public ArrayList<CheckOption> getOptions() {
        return options;
    }

    public String getKey() {
        return key;
    }

    public boolean isChecked() {
        return checked;
    }
}
