// RxJava 2 Schedulers (io.reactivex.schedulers.Schedulers) under its other short name.
package f.b.g0;

public final class a extends a_2 {
    private a() {
    }
}
