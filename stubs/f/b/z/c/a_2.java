// RxAndroid AndroidSchedulers (io.reactivex.android.schedulers.AndroidSchedulers) under its short name.
package f.b.z.c;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class a_2 {
    a_2() {
    }

    /** mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
