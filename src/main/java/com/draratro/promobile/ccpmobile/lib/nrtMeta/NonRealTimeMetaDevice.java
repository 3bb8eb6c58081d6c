/*
 * Holds one device entry's manufacturer, model name and serial number as the raw attribute strings
 * the parser copied. Each field is null when its attribute was absent, and nothing is checked on
 * set.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public final class NonRealTimeMetaDevice {
    private String manufacturer;
    private String modelName;
    private String serialNo;

    public final String getManufacturer() {
        return this.manufacturer;
    }

    public final String getModelName() {
        return this.modelName;
    }

    public final String getSerialNo() {
        return this.serialNo;
    }

    public final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public final void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
