/*
 * Drives TelemetryScheduler on virtual time: RxJava's computation and I/O schedulers both become
 * one TestScheduler, and the reporter posts to a local TelemetryServer that queues each "path
 * body" string. Since posts also run on the I/O scheduler, nothing is sent until the clock moves,
 * so each step advances time and then polls the queue.
 */
package telemetry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.melrizo.player.App;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.HealthMetrics;
import com.sun.net.httpserver.HttpServer;

import core.TelemetryReporter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import monitor.HdmiMonitor;
import schedulers.SchedulerProvider;
import server.TelemetryServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TelemetrySchedulerTest {
    private final TestScheduler time = new TestScheduler();
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * One static map shared with other tests, hence cleared in setUp.
     */
    private final Map<String, String> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Looper main = Looper.getMainLooper();
    private HttpServer server;
    private TelemetryScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        // Stops the scheduler App started in onCreate so only this test's scheduler posts.
        App.getInstance().getTelemetryScheduler().stop();
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        // From here every Schedulers.io() call, including the reporter's posts and
        // SchedulerProvider.background, returns the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> time);
        keys.clear();
        // Else the freeze monitor's frames keep idle() busy.
        ShadowChoreographer.setPaused(true);
        // Port 0 takes a free port, read back for the reporter's URL.
        server = TelemetryServer.start(0, posts::add);
        TelemetryReporter reporter = new TelemetryReporter("http://localhost:" + server.getAddress().getPort());
        scheduler = new TelemetryScheduler(app, reporter, new SchedulerProvider(), new HdmiMonitor(app));
    }

    @After
    public void tearDown() {
        scheduler.stop();
        server.stop(0);
        RxJavaPlugins.reset();
    }

    private void advance(long seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
    }

    private HealthMetrics nextHealthReport() {
        // No wait is needed: the reporter's connection blocks for the reply, and the server queues
        // the post before replying, so a sent report is already here.
        String post = posts.poll();
        assertTrue(post, post.startsWith("/health "));
        return new Gson().fromJson(post.substring(8), HealthMetrics.class);
    }

    @Test
    public void healthReportsHourlyAndCrashlyticsKeysEachMinute() {
        scheduler.start();
        // The first health report and Crashlytics keys come 5 s after start.
        advance(5);
        HealthMetrics health = nextHealthReport();
        assertTrue(health.diskFreeMb > 0);
        assertEquals("mobile", health.netType);
        assertEquals("mobile", keys.get("netType"));

        Device device = new Device();
        device.id = "dev-7";
        device.name = "Lobby";
        scheduler.updateDevice(device);
        // Within 60 s the per-minute key update picks up the new device.
        advance(60);
        assertEquals("dev-7", keys.get("deviceId"));
        assertEquals("Lobby", keys.get("deviceName"));
        // The clock goes from 65 s to 3600 s with no report; the next is due at 3605 s, an hour
        // after the first.
        advance(3600 - 65);
        assertNull(posts.poll());
        advance(5);
        nextHealthReport();
    }

    @Test
    public void hdmiChangeBringsAReportFiveSecondsLater() {
        scheduler.start();
        advance(5);
        assertEquals("unknown", nextHealthReport().hdmiStatus);
        app.sendBroadcast(new Intent(HdmiMonitor.ACTION_HDMI_PLUGGED).putExtra("state", false));
        // Runs the queued broadcast on the main looper so the receiver stores the new state.
        shadowOf(main).idle();
        advance(5);
        assertEquals("disconnected", nextHealthReport().hdmiStatus);
    }

    @Test
    public void immediateReportsOnlyWhileRunningAndStartAfterStopAndFailuresLogged() {
        scheduler.triggerImmediateHealthReport();
        advance(5);
        assertNull(posts.poll());
        scheduler.start();
        advance(5);
        nextHealthReport();
        scheduler.triggerImmediateHealthReport();
        advance(5);
        nextHealthReport();

        scheduler.stop();
        keys.clear();
        scheduler.triggerImmediateHealthReport();
        // A full hour passes after stop without a report or key update.
        advance(3600);
        assertNull(posts.poll());
        assertTrue(keys.isEmpty());
        scheduler.start();
        advance(5);
        nextHealthReport();

        // With the server gone the post fails and the reporter only logs it.
        server.stop(0);
        scheduler.triggerImmediateHealthReport();
        advance(5);
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("TelemetryReporter::Error posting /health")));
    }

    private void stallMainThread(long ms) {
        // Stalls the main looper, idles it 100 ms so frame callbacks run, then runs due RxJava
        // actions so a /freeze post gets sent.
        new Handler(main).post(() -> SystemClock.sleep(ms));
        shadowOf(main).idleFor(Duration.ofMillis(100));
        time.triggerActions();
    }

    @Test
    public void freezeIsReportedAtOnceAndCounted() {
        scheduler.start();
        advance(5);
        nextHealthReport();
        stallMainThread(0);
        // A stall that short leaves no gap over the 1000 ms threshold.
        assertNull(posts.poll());

        stallMainThread(1500);
        assertEquals("/freeze {\"freezeDurationMs\":1500}", posts.poll());
        scheduler.triggerImmediateHealthReport();
        advance(5);
        HealthMetrics health = nextHealthReport();
        assertEquals(1, health.freezeCount);
        assertEquals(1500, health.maxFreezeDurationMs);

        scheduler.stop();
        // A stall while stopped must not be counted in the next report.
        stallMainThread(1500);
        scheduler.start();
        advance(5);
        assertEquals(0, nextHealthReport().freezeCount);
    }
}
