/*
 * Supplies RxJava schedulers: main-thread work is posted to the main looper's Handler, background
 * work to the I/O pool, looked up on each call.
 */
package schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider {
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public Scheduler mainThread() {
        return mainThread;
    }

    public Scheduler background() {
        return Schedulers.io();
    }
}
