/*
 * Groups a list of CheckItems under an optional title, id and description.
 */
package com.velraria.verify.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 验机配置切片
 */

public class CheckSection implements Serializable {
    private String title;
    private int sectionId;
    private String description;

    public ArrayList<CheckItem> getItems() {
        return items;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setItems(ArrayList<CheckItem> items) {
        this.items = items;
    }

    /**
     * Null until setItems. applyDeviceList skips sections whose items are null.
     */
    private ArrayList<CheckItem> items;

    public int getSectionId() {
        return sectionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
