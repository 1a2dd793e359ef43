// Stand-in for the obfuscated Single; RxJava 3 does the work:
// I timer, v observeOn, D subscribe.
package M5;

import P5.b;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class r<T> {
    private final Single<T> source;

    private r(Single<T> source) {
        this.source = source;
    }

    public static r<Long> I(long delay, TimeUnit unit) {
        return new r<>(Single.timer(delay, unit));
    }

    public r<T> v(Scheduler scheduler) {
        return new r<>(source.observeOn(scheduler));
    }

    public b D(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return new b(source.subscribe(onSuccess, onError));
    }
}
