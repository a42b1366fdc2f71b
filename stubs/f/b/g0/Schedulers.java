// RxJava 2 Schedulers (io.reactivex.schedulers.Schedulers) in its short package.
package f.b.g0;

public final class Schedulers extends a_2 {
    private Schedulers() {
    }
}
