/*
 * Builds the payload a device sends to pair automatically: the pairing code and device id, fixed
 * client identity strings, and values read from the platform build info. generate creates an
 * instance and fills the per-device fields (timezone, serial number, build type text). toMap
 * flattens every field under the same keys that Gson would use, so the map and the JSON forms
 * share names.
 */
package com.melrizo.player.vo;

import core.ResourceIds;

import android.os.Build;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class AutoPairData {
    @SerializedName("pairingCode")
    private String mPairCode;
    @SerializedName("cpuid")
    private String mUUID;

    public String os = "android";
    public String browser = "Webview";

    public String browserVersion = "56.0.2924.87";
    /**
     * Build values are read when the object is constructed, so each instance describes the device
     * it runs on.
     */
    public String osVersion = Build.VERSION.RELEASE;
    public String device = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String platform = Build.BOARD;
    public String manufacturer = Build.MANUFACTURER;
    public boolean isVirtual = false;
    public boolean isWebViewer = false;
    public String localAppVersion = "5.19.16";
    public String typeBuild;

    @SerializedName("tz")
    public String timezone;
    @SerializedName("serialNo")
    public String serialNo;

    @SerializedName("feature.isVolumeFixed")
    public boolean isVolumeFixed;
    @SerializedName("feature.isPowerDisable")
    public boolean isPowerDisable;


    public AutoPairData() {
    }

    public static AutoPairData generate(String UUID, String pairCode) {
        AutoPairData data = new AutoPairData();
        data.setUUID(UUID);
        data.setPairCode(pairCode);
        data.timezone = DeviceInfo.getTimezone();
        String serialNo = DeviceInfo.getSerialNumber();
        // An empty or null serial leaves the field null, and toMap then stores null under
        // "serialNo".
        if (!TextUtils.isEmpty(serialNo)) {
            data.serialNo = serialNo;
        }
        data.isVolumeFixed = false;
        data.isPowerDisable = false;
        // Reads a string resource through the application instance, so generate requires that
        // instance to exist first.
        data.typeBuild = App.getInstance().getString(ResourceIds.type_build);

        return data;
    }


    public void setPairCode(String pairCode) {
        mPairCode = pairCode;
    }

    public void setUUID(String UUID) {
        mUUID = UUID;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Each key repeats the SerializedName value, or the field name where there is none, so map
        // and JSON output agree.
        map.put("pairingCode", mPairCode);
        map.put("cpuid", mUUID);
        map.put("os", os);
        map.put("browser", browser);
        map.put("browserVersion", browserVersion);
        map.put("osVersion", osVersion);
        map.put("device", device);
        map.put("model", model);
        map.put("platform", platform);
        map.put("manufacturer", manufacturer);
        map.put("isVirtual", isVirtual);
        map.put("isWebViewer", isWebViewer);
        map.put("localAppVersion", localAppVersion);
        map.put("tz", timezone);
        map.put("serialNo", serialNo);
        map.put("feature.isVolumeFixed", isVolumeFixed);
        map.put("feature.isPowerDisable", isPowerDisable);
        map.put("typeBuild",typeBuild);

        return map;
    }
}
