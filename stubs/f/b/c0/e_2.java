// RxJava 2 Consumer (io.reactivex.functions.Consumer) under its short name: a(value) is accept.
package f.b.c0;

import io.reactivex.functions.Consumer;

public interface e_2<T> extends Consumer<T> {
    void a(T t);

    @Override
    default void accept(T t) {
        a(t);
    }
}
