// Stand-in for the PublishSubject, an M5.l; RxJava 3's does the work: e onNext.
package io.reactivex.subjects;

import M5.l;

public final class PublishSubject<T> extends l<T> {
    private final io.reactivex.rxjava3.subjects.PublishSubject<T> subject;

    private PublishSubject(io.reactivex.rxjava3.subjects.PublishSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> PublishSubject<T> create() {
        return new PublishSubject<>(io.reactivex.rxjava3.subjects.PublishSubject.create());
    }

    public void e(T value) {
        subject.onNext(value);
    }
}
