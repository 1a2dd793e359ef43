/*
 * Robolectric tests of start-up and of the AutoPairData and RegisterDevice payloads. Robolectric
 * runs App.onCreate for each test, so a scheduler is already running, and the @After stops it so
 * it does not keep reporting after the test.
 */
package com.melrizo.player;

import static org.junit.Assert.*;

import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.RegisterDevice;

import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @After
    public void stopScheduler() {
        App.getInstance().getTelemetryScheduler().stop();
    }

    @Test
    public void startCreatesAndStartsTheScheduler() throws InterruptedException {
        Map<String, String> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
        // Cleared because FirebaseCrashlytics here keeps one static key map shared by all tests.
        keys.clear();
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // onCreate has already run, so its start message must be in the captured log.
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream()
                .anyMatch(log -> log.msg.equals("TelemetryScheduler::TelemetryScheduler started")));
        // The first keys and health report come 5 s after the start.
        for (int i = 0; i < 100 && !keys.containsKey("netType"); i++) {
            // Waits at most 100 × 100 ms, i.e. 10 s, in real time, since this test installs no
            // test scheduler.
            Thread.sleep(100);
        }
        // Robolectric's default active network is mobile.
        assertEquals("mobile", keys.get("netType"));
    }

    @Test
    public void pairingPayload() {
        ShadowBuild.setSerial("SN-42");
        Map<String, Object> map = AutoPairData.generate("cpu-1", "123456").toMap();
        assertEquals(18, map.size());
        assertEquals("123456", map.get("pairingCode"));
        assertEquals("cpu-1", map.get("cpuid"));
        assertEquals(TimeZone.getDefault().getID(), map.get("tz"));
        assertEquals("SN-42", map.get("serialNo"));
        assertEquals("release", map.get("typeBuild"));
        assertEquals(Build.BOARD, map.get("platform"));

        // With an empty serial, serialNo must read as null.
        ShadowBuild.setSerial("");
        assertNull(AutoPairData.generate("cpu-1", "123456").toMap().get("serialNo"));
    }

    @Test
    public void registrationPayload() {
        RegisterDevice device = new RegisterDevice();
        device.UUID = "uuid-1";
        Map<String, Object> map = device.toMap();
        assertEquals(17, map.size());
        assertEquals("", map.get("secret"));
        // Fields joined by single spaces; the manufacturer appears twice.
        assertEquals(String.join(" ", "uuid-1", "Webview", "56.0.2924.87", "android", Build.VERSION.RELEASE,
                Build.MANUFACTURER, Build.MODEL, Build.BOARD, Build.MANUFACTURER), device.toString());
    }
}
