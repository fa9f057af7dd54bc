/*
 * Holds the checklist sections and which one is current, and can preselect options from device
 * entries.
 */
package com.velraria.verify.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckSet implements Serializable {
    private ArrayList<CheckSection> sections;
    /**
     * Index into sections used by getCurrentItems.
     */
    private int selectedIndex = 0;

    public ArrayList<CheckSection> getSections() {
        return sections;
    }

    public void setSelectedIndex(int index) {
        // Out-of-range values are ignored, including any value while sections is null. Example:
        // with one section, index 1 leaves the selection at 0.
        if (index >= 0 && sections != null && index < sections.size()) {
            selectedIndex = index;
        }
    }

    /**
     * For each item, every entry whose name equals the item key selects the first option whose
     * code equals the entry value and marks the item checked. Example: an OPT_KEY_WATER entry "no"
     * selects index 1. An item with no match is left unchanged.
     */
    public void applyDeviceList(DeviceList deviceList) {
        try {
            if (sections == null) {
                return;
            }

            if (deviceList == null) {
                return;
            }

            ArrayList<DeviceEntry> entries = deviceList.getEntries();

            if (entries == null) {
                return;
            }

            for (CheckSection section : sections) {
                ArrayList<CheckItem> items = section.getItems();

                if (items == null) {
                    continue;
                }

                for (CheckItem item : items) {
                    for (DeviceEntry entry : entries) {
                        if (entry.getName().equals(item.getKey())) {
                            ArrayList<CheckOption> options = item.getOptions();

                            for (int i = 0; i < options.size(); i++) {
                                if (options.get(i).getCode().equals(entry.getValue())) {
                                    // Stores the list position i, not the CheckOption index field.
                                    item.setSelectedIndex(i);
                                    item.setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    public void setSections(ArrayList<CheckSection> sections) {
        this.sections = sections;
    }

    public boolean hasMultipleSections() {
        try {
            // Null sections throw and are caught, so the result is false.
            if (sections.size() > 1) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public ArrayList<CheckItem> getCurrentItems() {
        ArrayList<CheckItem> out = null;
        try {
            // Returns null when sections is null or selectedIndex is out of range.
            out = sections.get(selectedIndex).getItems();
        } catch (Exception ex) {
        }
        return out;
    }
}
