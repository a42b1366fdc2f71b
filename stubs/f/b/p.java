// RxJava 2 ObservableEmitter (io.reactivex.ObservableEmitter) under its short name: c(value) is onNext.
package f.b;

import io.reactivex.ObservableEmitter;

public final class p<T> {
    private final ObservableEmitter<T> emitter;

    p(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /** onNext */
    public void c(T value) {
        emitter.onNext(value);
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
