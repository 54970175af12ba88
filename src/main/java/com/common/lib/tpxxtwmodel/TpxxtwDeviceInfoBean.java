/*
 * Holds device values as plain strings. Each setter stores its argument as given, and each field
 * reads null until it is set.
 */
package com.common.lib.tpxxtwmodel;

/**
 * Device values sent with the requests; device and device_brand are never set, so they read null.
 */
public class TpxxtwDeviceInfoBean {

    /**
     * version and the other fields are not read from the device here. Whoever fills the bean
     * supplies each value.
     */
    private String version;
    /**
     * refer has a setter but no getter in this class.
     */
    private String refer;
    private String device;
    private String device_brand;
    private String device_manufacturer;
    private String device_model;
    /**
     * device_id is stored exactly as passed, with no format or length check.
     */
    private String device_id;
    private String system_version;
    /**
     * adid and google_id are independent fields, and setting one leaves the other unchanged.
     */
    private String adid;
    private String google_id;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getDevice() {
        return device;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }
}
