/*
 * Filled by MetricsCollector; hdmiStatus and netType read "unknown" unless the collector sets
 * them.
 */
package com.melrizo.player.vo;

/** The Crashlytics custom keys, one per field. */
public class CrashlyticsMetrics {
    public String deviceId;
    public String deviceName;
    public long ramFreeMb;
    public float appUptimeHour;
    public String hdmiStatus = "unknown";
    public String netType = "unknown";
}
