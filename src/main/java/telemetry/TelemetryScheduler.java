/*
 * Runs periodic and event-driven telemetry between start and stop. It sends an hourly health
 * report, refreshes Crashlytics keys every minute, turns HDMI connection changes into an early
 * health report, and after a five-second delay starts a freeze monitor that passes each freeze
 * straight to the reporter. Each timer is merged with a PublishSubject trigger and goes through a
 * five-second debounce, so a burst of ticks ends in a single collection on the background
 * scheduler. All subscriptions share one CompositeDisposable, and the running flag blocks a second
 * start, a late freeze-monitor start and triggers after stop.
 */
package telemetry;

import android.content.Context;
import android.os.SystemClock;

import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.HealthMetrics;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import monitor.HdmiMonitor;
import core.TelemetryReporter;
import schedulers.SchedulerProvider;

public class TelemetryScheduler {
    private final TelemetryReporter telemetryReporter;
    private final SchedulerProvider schedulers;
    private final MetricsCollector metricsCollector;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject<Object> healthTrigger = PublishSubject.create();
    private final PublishSubject<Object> crashlyticsTrigger = PublishSubject.create();
    /**
     * volatile because the flag is read on the main and background schedulers as well as by the
     * threads that call start and stop.
     */
    private volatile boolean running = false;
    private final HdmiMonitor hdmiMonitor;
    private Disposable hdmiSubscription;
    private Disposable freezeSubscription;

    private FreezeMonitor freezeMonitor;

    public TelemetryScheduler(Context context, TelemetryReporter telemetryReporter, SchedulerProvider schedulers, HdmiMonitor hdmiMonitor) {
        this.telemetryReporter = telemetryReporter;
        this.schedulers = schedulers;
        this.hdmiMonitor = hdmiMonitor;
        // The collector shares the same reporter and HDMI monitor, and the HDMI monitor may be
        // null.
        this.metricsCollector = new MetricsCollector(context, this.telemetryReporter, hdmiMonitor);
    }

    private void stopFreezeMonitor() {
        if (freezeMonitor != null) {
            freezeMonitor.stop();
            freezeMonitor = null;
        }
    }

    private void updateCrashlyticsKeys() {
        // Catching here keeps the per-minute stream alive, because an exception thrown in onNext
        // would end the subscription.
        try {
            CrashlyticsMetrics metrics = metricsCollector.collectCrashlyticsMetrics();
            telemetryReporter.updateCrashlyticsKeys(metrics);
        } catch (Exception e) {
            Logger.error("TelemetryScheduler::Error updating Crashlytics keys: " + e.getMessage());
        }
    }

    public void updateDevice(Device device) {
        metricsCollector.setDevice(device);
    }

    public void start() {
        if (running) {
            return;
        }
        // Set before any subscription is made, so a trigger raised during startup is not dropped
        // by the running check.
        running = true;

        // 记录启动时间
        metricsCollector.setStartTime(SystemClock.uptimeMillis());

        // 启动HDMI状态监听（响应式）
        observeHdmiStatus();

        // 启动健康报告定时器（每小时执行一次）
        scheduleHealthReports();

        // 启动Crashlytics自定义键更新调度（每分钟执行一次）
        scheduleCrashlyticsUpdates();

        // 延迟5秒启动FrameMonitor（监测冻屏）
        freezeSubscription = Single.timer(5L, TimeUnit.SECONDS).observeOn(schedulers.mainThread()).subscribe(l -> restartFreezeMonitor(l), e -> logFreezeMonitorError(e));
        // Because it is also added to the composite, clear disposes the delay too, and the second
        // dispose in stop has no further effect.
        disposables.add(freezeSubscription);
        Logger.info("TelemetryScheduler::TelemetryScheduler started");
    }

    private void restartFreezeMonitor(Long l) {
        // Skips the start if stop cleared the flag before the five-second delay ran out.
        if (running) startFreezeMonitor();
    }

    private static void logFreezeMonitorError(Throwable e) {
        Logger.error("TelemetryScheduler::Freeze monitor delay error: " + e.getMessage());
    }

    private void startFreezeMonitor() {
        // Runs on the main scheduler because of the observeOn in start.
        freezeMonitor = new FreezeMonitor();
        freezeMonitor.start(freezeDurationMs -> onFreezeDetected(freezeDurationMs));
    }

    private void onFreezeDetected(long freezeDurationMs) {
        telemetryReporter.reportFreeze(freezeDurationMs);
        Logger.warn("TelemetryScheduler::FrameMonitor detected freeze: " + freezeDurationMs + "ms");
    }

    private void observeHdmiStatus() {
        if (hdmiMonitor == null) {
            return;
        }

        // distinctUntilChanged drops repeats of the same state, so only a real connect or
        // disconnect triggers a report.
        hdmiSubscription = hdmiMonitor.observeConnectionStatus()
                .distinctUntilChanged()
                .observeOn(schedulers.background())
                .subscribe(connected -> onHdmiStatusChanged(connected), e -> logHdmiObserverError(e));
        disposables.add(hdmiSubscription);
    }

    private void onHdmiStatusChanged(Boolean connected) {
        // 事件响应：触发健康报告更新
        triggerImmediateHealthReport();
        Logger.info("TelemetryScheduler::HDMI status changed: " + (connected ? "connected" : "disconnected"));
    }

    private static void logHdmiObserverError(Throwable e) {
        Logger.error("TelemetryScheduler::HDMI status observer error: " + e.getMessage());
    }

    private void scheduleHealthReports() {
        // The interval emits immediately, so the first report goes out about five seconds after
        // start. If two HDMI changes arrive at seconds 0 and 3, they collapse into a single report
        // near second 8.
        disposables.add(Observable.merge(Observable.interval(0, 1, TimeUnit.HOURS), healthTrigger)
                .debounce(5L, TimeUnit.SECONDS)
                .observeOn(schedulers.background())
                .subscribe(o -> onHealthTimer(o), e -> logHealthSchedulerError(e)));
    }

    private void onHealthTimer(Object o) {
        sendHealthReport();
    }

    private static void logHealthSchedulerError(Throwable e) {
        Logger.error("TelemetryScheduler::Health report scheduler error: " + e.getMessage());
    }

    private void sendHealthReport() {
        try {
            // 采集健康指标
            HealthMetrics metrics = metricsCollector.collectHealthMetrics();

            telemetryReporter.sendHealthReport(metrics);
        } catch (Exception e) {
            Logger.error("TelemetryScheduler::Error sending health report: " + e.getMessage());
        }
    }

    private void scheduleCrashlyticsUpdates() {
        // Same debounce as the health stream, so the first key update lands about five seconds
        // after start and later ones about once a minute.
        disposables.add(Observable.merge(Observable.interval(0, 1, TimeUnit.MINUTES), crashlyticsTrigger)
                .debounce(5L, TimeUnit.SECONDS)
                .observeOn(schedulers.background())
                .subscribe(o -> onCrashlyticsTimer(o), e -> logCrashlyticsSchedulerError(e)));
    }

    private void onCrashlyticsTimer(Object o) {
        updateCrashlyticsKeys();
    }

    private static void logCrashlyticsSchedulerError(Throwable e) {
        Logger.error("TelemetryScheduler::Crashlytics update scheduler error: " + e.getMessage());
    }

    public void stop() {
        running = false;
        // clear rather than dispose keeps the composite reusable, so a later start can add fresh
        // subscriptions to it.
        disposables.clear();

        // 清理HDMI订阅
        if (hdmiSubscription != null) {
            hdmiSubscription.dispose();
            hdmiSubscription = null;
        }
        if (freezeSubscription != null) {
            freezeSubscription.dispose();
            freezeSubscription = null;
        }

        // 停止FrameMonitor
        stopFreezeMonitor();

        Logger.info("TelemetryScheduler::TelemetryScheduler stopped");
    }

    /**
     * 触发立即健康报告（用于HDMI状态变化等事件）
     */
    public void triggerImmediateHealthReport() {
        // Before start or after stop, the request is dropped and the subject is never touched.
        if (!running) return;

        Logger.info("TelemetryScheduler::triggerImmediateHealthReport called");
        // The value is ignored and only feeds the debounce; a PublishSubject keeps nothing for
        // later subscribers.
        healthTrigger.onNext(new Object());
    }
}
