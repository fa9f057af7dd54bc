/*
 * A name/value pair with extra key and tag fields. Only name and value have getters.
 */
package com.velraria.verify.model;

public class DeviceEntry {
    private String name = "";
    private String key = "";
    private String value = "";
    private String tag = "";

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
