/*
 * Carries the identity a device sends to register: id and secret, fixed client strings, platform
 * build info, and a timezone, serial and device time that callers set. toMap uses field names as
 * keys, with "tz" and "serialNo" matching the Gson names. toString gives a space-separated summary
 * that leaves out the secret and the fields after manufacturer.
 */
package com.melrizo.player.vo;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class RegisterDevice {
    /**
     * UUID and secret start empty rather than null, so toMap and toString print empty text for
     * them until they are assigned.
     */
    public String UUID = "";

    public String secret = "";
    public String browser  = "Webview";

    public String browserVersion = "56.0.2924.87";
    public String os  = "android";

    public String osVersion = Build.VERSION.RELEASE;
    public String device  = Build.MANUFACTURER;
    public String model  = Build.MODEL;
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

    public String deviceTime;

    public RegisterDevice() {}

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("UUID", UUID);
        map.put("secret", secret);
        map.put("browser", browser);
        map.put("browserVersion", browserVersion);
        map.put("os", os);
        map.put("osVersion", osVersion);
        map.put("device", device);
        map.put("model", model);
        map.put("platform", platform);
        map.put("manufacturer", manufacturer);
        map.put("isVirtual", isVirtual);
        map.put("isWebViewer", isWebViewer);
        map.put("localAppVersion", localAppVersion);
        map.put("typeBuild",typeBuild);
        map.put("tz", timezone);
        map.put("serialNo", serialNo);
        map.put("deviceTime", deviceTime);
        return map;
    }

    @Override
    public String toString() {
        // The nine placeholders line up with the nine arguments, and the secret is deliberately
        // not among them.
        return String.format("%s %s %s %s %s %s %s %s %s", UUID, browser, browserVersion, os, osVersion, device, model, platform, manufacturer);
    }

}
