// RxJava 2 ObservableOnSubscribe (io.reactivex.ObservableOnSubscribe) under its short name: a(emitter) is subscribe.
package f.b;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public interface q<T> extends ObservableOnSubscribe<T> {
    void a(p<T> emitter);

    @Override
    default void subscribe(ObservableEmitter<T> emitter) {
        a(new p<>(emitter));
    }
}
