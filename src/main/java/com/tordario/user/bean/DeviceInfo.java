/*
 * Plain holder for a device's brand, model, rom and ram strings. ModelRequest reads brand, model
 * and ram from the instance that DeviceUtil.getDeviceInfo returns.
 */
package com.tordario.user.bean;

public class DeviceInfo {
    private String brand;
    private String model;
    private String rom;
    private String ram;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }
}
