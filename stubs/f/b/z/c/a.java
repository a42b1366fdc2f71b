// RxAndroid AndroidSchedulers (io.reactivex.android.schedulers.AndroidSchedulers) under its other short name.
package f.b.z.c;

public final class a extends a_2 {
    private a() {
    }
}
