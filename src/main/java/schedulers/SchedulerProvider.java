package schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SchedulerProvider {
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public Scheduler mainThread() {
        return mainThread;
    }

    public Scheduler background() {
        return Schedulers.io();
    }
}
