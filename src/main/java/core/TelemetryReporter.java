/*
 * Sends telemetry: health metrics as Gson JSON to /health, each freeze at once to /freeze, and
 * custom keys to Crashlytics. Freezes are also tallied under the object's lock until takeFreezes
 * moves the count and longest duration into a health report and resets them. Posts run on RxJava's
 * I/O scheduler, so callers never wait on the network and a failure is only logged.
 */
package core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.HealthMetrics;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TelemetryReporter {
    private final String serverUrl;
    /**
     * Guarded by this object's monitor, which both reportFreeze and takeFreezes hold.
     */
    private int freezeCount;
    private long maxFreezeDurationMs;

    public TelemetryReporter(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void sendHealthReport(HealthMetrics metrics) {
        // The JSON is built here on the caller's thread, so later changes to metrics do not affect
        // the post.
        post("/health", new Gson().toJson(metrics));
    }

    /** Reports the freeze at once and counts it for the next health report. */
    public void reportFreeze(long freezeDurationMs) {
        synchronized (this) {
            freezeCount++;
            maxFreezeDurationMs = Math.max(maxFreezeDurationMs, freezeDurationMs);
        }
        // Sent outside the lock; a 1500 ms freeze gives the body {"freezeDurationMs":1500}.
        post("/freeze", "{\"freezeDurationMs\":" + freezeDurationMs + "}");
    }

    /** Puts the freezes counted since the last call into the metrics and starts a new period. */
    public synchronized void takeFreezes(HealthMetrics metrics) {
        metrics.freezeCount = freezeCount;
        metrics.maxFreezeDurationMs = maxFreezeDurationMs;
        freezeCount = 0;
        maxFreezeDurationMs = 0L;
    }

    public void updateCrashlyticsKeys(CrashlyticsMetrics metrics) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("deviceId", metrics.deviceId);
        crashlytics.setCustomKey("deviceName", metrics.deviceName);
        crashlytics.setCustomKey("ramFreeMb", metrics.ramFreeMb);
        crashlytics.setCustomKey("appUptimeHour", metrics.appUptimeHour);
        crashlytics.setCustomKey("hdmiStatus", metrics.hdmiStatus);
        crashlytics.setCustomKey("netType", metrics.netType);
    }

    private void post(String path, String json) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // Throws on an error status too.
                connection.getInputStream().close();
            } catch (IOException e) {
                // The report is dropped here; nothing retries it.
                Logger.error("TelemetryReporter::Error posting " + path + ": " + e);
            }
        });
    }
}
