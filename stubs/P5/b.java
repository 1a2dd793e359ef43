// Stand-in for the obfuscated Disposable, wrapping RxJava 3's: h dispose.
package P5;

import io.reactivex.rxjava3.disposables.Disposable;

public class b {
    final Disposable disposable;

    public b(Disposable disposable) {
        this.disposable = disposable;
    }

    public void h() {
        disposable.dispose();
    }
}
