// RxJava 2 Consumer (io.reactivex.functions.Consumer) under its other short name.
package f.b.c0;

public interface e<T> extends e_2<T> {
}
