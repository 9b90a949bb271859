/*
 * Holds a snapshot of device identifiers, built by fromContext and compared field by field in
 * equals; the class implements IJsonAble.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

/**
 * 设备相关信息
 */
public class DeviceInfo2 implements IJsonAble {
    private String deviceId;
    private String androidId;
    private String macAddress;
    private String serialNumber;
    private String imsi;
    private String osVersion;
    // 型号
    private String model;
    private String simSerial;

    public static DeviceInfo2 fromContext(Context context) {
        // A null context returns null instead of an object with empty fields.
        if (context == null) {
            return null;
        }
        DeviceInfo2 info = new DeviceInfo2();
        // Seven fields come from PrefUtils reads, each with an empty-string default, and model
        // comes from Build.DEVICE, so two snapshots compare unequal whenever any one of these
        // values differs.
        info.deviceId = PrefUtils.readUserString(context, "");
        info.androidId = PrefUtils.readSessionString(context, "");
        info.macAddress = PrefUtils.readLocalString(context, "");
        info.serialNumber = PrefUtils.readRemoteString(context, "");
        info.imsi = PrefUtils.readCacheString(context, "");
        info.simSerial = PrefUtils.readConfigString(context, "");
        info.osVersion = PrefUtils.readFallbackString(context, "");
        info.model = Build.DEVICE;
        return info;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public String getImsi() {
        return imsi;
    }

    public String getModel() {
        return model;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any object of another type, and null, gives false.
        if (obj instanceof DeviceInfo2) {
            DeviceInfo2 info = (DeviceInfo2) obj;
            // Each field is compared by calling equals on the other instance's value, so a null
            // field in obj throws NullPointerException once the comparison reaches it, while a
            // null field only in this instance just yields false.
            if (!info.deviceId.equals(this.deviceId)
                    || !info.androidId.equals(this.androidId)
                    || !info.macAddress.equals(this.macAddress)
                    || !info.serialNumber.equals(this.serialNumber)
                    || !info.imsi.equals(this.imsi)
                    || !info.osVersion.equals(this.osVersion)
                    || !info.model.equals(this.model)
                    || !info.simSerial.equals(this.simSerial)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
