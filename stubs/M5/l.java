// Stand-in for the obfuscated Observable; RxJava 3 does the work:
// U interval, a0 merge, q debounce, w distinctUntilChanged, b0 observeOn, m0 subscribe.
package M5;

import P5.b;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class l<T> {
    private final Observable<T> source;

    protected l(Observable<T> source) {
        this.source = source;
    }

    public static l<Long> U(long initialDelay, long period, TimeUnit unit) {
        return new l<>(Observable.interval(initialDelay, period, unit));
    }

    public static <T> l<T> a0(l<? extends T> a, l<? extends T> b) {
        return new l<>(Observable.merge(a.source, b.source));
    }

    public l<T> q(long timeout, TimeUnit unit) {
        return new l<>(source.debounce(timeout, unit));
    }

    public l<T> w() {
        return new l<>(source.distinctUntilChanged());
    }

    public l<T> b0(Scheduler scheduler) {
        return new l<>(source.observeOn(scheduler));
    }

    public b m0(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new b(source.subscribe(onNext, onError));
    }
}
