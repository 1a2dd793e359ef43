/*
 * Gathers readings on demand: free RAM and disk, device and app uptime in hours, network type and
 * HDMI state. collectHealthMetrics also drains the reporter's freeze tally, so each call starts a
 * new freeze period; collectCrashlyticsMetrics adds the device given to setDevice. App uptime
 * counts from the value given to setStartTime, which must be a SystemClock.uptimeMillis reading.
 */
package telemetry;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.HealthMetrics;

import core.TelemetryReporter;
import monitor.HdmiMonitor;

public class MetricsCollector {
    /**
     * Divisions by it truncate, e.g. 1,572,864 bytes gives 1 MB.
     */
    private static final long MB = 1024 * 1024;
    /**
     * Float so hours keep their fraction, e.g. 5,400,000 ms gives 1.5.
     */
    private static final float HOUR_MS = 3_600_000f;

    private final Context context;
    private final TelemetryReporter telemetryReporter;
    private final HdmiMonitor hdmiMonitor;
    /**
     * Zero until setStartTime runs, making app uptime equal uptimeMillis since boot.
     */
    private volatile long startTime;
    private volatile Device device;

    public MetricsCollector(Context context, TelemetryReporter telemetryReporter, HdmiMonitor hdmiMonitor) {
        this.context = context;
        this.telemetryReporter = telemetryReporter;
        this.hdmiMonitor = hdmiMonitor;
    }

    public void setStartTime(long uptimeMillis) {
        startTime = uptimeMillis;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public HealthMetrics collectHealthMetrics() {
        HealthMetrics metrics = new HealthMetrics();
        metrics.ramFreeMb = ramFreeMb();
        metrics.diskFreeMb = context.getDataDir().getUsableSpace() / MB;
        metrics.deviceUptimeHour = SystemClock.elapsedRealtime() / HOUR_MS;
        metrics.appUptimeHour = appUptimeHour();
        metrics.netType = netType();
        metrics.hdmiStatus = hdmiStatus();
        // Resets the tally, so a second call right after reports zero freezes.
        telemetryReporter.takeFreezes(metrics);
        return metrics;
    }

    public CrashlyticsMetrics collectCrashlyticsMetrics() {
        CrashlyticsMetrics metrics = new CrashlyticsMetrics();
        Device current = device;
        if (current != null) {
            metrics.deviceId = current.id;
            metrics.deviceName = current.name;
        }
        metrics.ramFreeMb = ramFreeMb();
        metrics.appUptimeHour = appUptimeHour();
        metrics.hdmiStatus = hdmiStatus();
        metrics.netType = netType();
        return metrics;
    }

    private long ramFreeMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        context.getSystemService(ActivityManager.class).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / MB;
    }

    private float appUptimeHour() {
        // uptimeMillis excludes deep sleep, unlike the elapsedRealtime used for device uptime.
        return (SystemClock.uptimeMillis() - startTime) / HOUR_MS;
    }

    private String netType() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // No active network, or no capabilities for it, gives "none".
        if (caps == null) return "none";
        // Wi-Fi wins over Ethernet and cellular when a network has several transports; any other
        // transport gives "none".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "none";
    }

    private String hdmiStatus() {
        // A missing monitor and one with no broadcast yet both give "unknown".
        Boolean connected = hdmiMonitor == null ? null : hdmiMonitor.isConnected();
        if (connected == null) return "unknown";
        return connected ? "connected" : "disconnected";
    }
}
