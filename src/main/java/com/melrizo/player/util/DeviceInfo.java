/*
 * Static lookups of the default time zone ID and the hardware serial, which is null when the
 * platform denies access.
 */
package com.melrizo.player.util;

import android.os.Build;

import java.util.TimeZone;

public final class DeviceInfo {
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return null;
        }
    }
}
