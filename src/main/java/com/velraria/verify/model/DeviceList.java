/*
 * Ordered list of device entries identified by name, filled through DeviceVerifier.putDeviceEntry.
 */
package com.velraria.verify.model;

import java.util.ArrayList;

public class DeviceList {
    private ArrayList<DeviceEntry> entries = new ArrayList<DeviceEntry>();

    public DeviceEntry findEntry(String name) {
        // Returns the first entry with a matching name, or null for a null name or no match.
        if (name == null) {
            return null;
        }

        for (DeviceEntry entry : entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }

        return null;
    }

    public ArrayList<DeviceEntry> getEntries() {
        return entries;
    }

    public void putEntry(String name, String value) {
        // The name doubles as key and the value as tag.
        putEntry(name, name, value, value);
    }

    public void putEntry(String name, String key, String value, String tag) {
        boolean exists = false;
        // Every entry with this name is updated; the loop does not stop at the first match.
        // Example: put("A","1") then put("A","2") leaves one entry with value "2".
        for (DeviceEntry entry : entries) {
            if (entry.getName().equals(name)) {
                entry.setKey(key);
                entry.setValue(value);
                entry.setTag(tag);
                exists = true;
            }
        }

        if (exists == false) {
            DeviceEntry entry = new DeviceEntry();

            entry.setName(name);
            entry.setKey(key);
            entry.setValue(value);
            entry.setTag(tag);
            
            entries.add(entry);
        }
    }

}
