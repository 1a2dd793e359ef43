// Stand-in for the obfuscated CompositeDisposable, wrapping RxJava 3's:
// c add, e clear (it stays usable).
package P5;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class a_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void c(b d) {
        disposables.add(d.disposable);
    }

    public void e() {
        disposables.clear();
    }
}
