/*
 * Registers a receiver at construction, then stores each HDMI state it gets for polling through
 * isConnected and pushes it to subscribers of observeConnectionStatus.
 */
package monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Follows the sticky HDMI_PLUGGED broadcast and keeps its last state (null before the first). */
public class HdmiMonitor {
    public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    /**
     * Replays nothing, so a subscriber sees only later changes; isConnected gives the current
     * state.
     */
    private final PublishSubject<Boolean> status = PublishSubject.create();
    private volatile Boolean connected;

    public HdmiMonitor(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the state extra counts as disconnected.
                connected = intent.getBooleanExtra("state", false);
                status.onNext(connected);
            }
        }, new IntentFilter(ACTION_HDMI_PLUGGED));
    }

    public Observable<Boolean> observeConnectionStatus() {
        return status;
    }

    public Boolean isConnected() {
        return connected;
    }
}
