// RxJava 2 Schedulers (io.reactivex.schedulers.Schedulers) under its short name.
package f.b.g0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    a_2() {
    }

    /** io */
    public static Scheduler b() {
        return Schedulers.io();
    }

    /** newThread */
    public static Scheduler c() {
        return Schedulers.newThread();
    }
}
