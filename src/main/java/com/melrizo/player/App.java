/*
 * On process start, stores the application for static lookup, builds a reporter for the server URL
 * in string resources and starts a telemetry scheduler given thread schedulers and an HDMI
 * monitor.
 */
package com.melrizo.player;

import android.app.Application;

import core.ResourceIds;
import core.TelemetryReporter;
import monitor.HdmiMonitor;
import schedulers.SchedulerProvider;
import telemetry.TelemetryScheduler;

public class App extends Application {
    private static App instance;
    private TelemetryScheduler telemetryScheduler;

    /**
     * Null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TelemetryReporter reporter = new TelemetryReporter(getString(ResourceIds.telemetry_url));
        telemetryScheduler = new TelemetryScheduler(this, reporter, new SchedulerProvider(), new HdmiMonitor(this));
        telemetryScheduler.start();
    }

    public TelemetryScheduler getTelemetryScheduler() {
        return telemetryScheduler;
    }
}
