// RxAndroid AndroidSchedulers (io.reactivex.android.schedulers.AndroidSchedulers) in its short package.
package f.b.z.c;

public final class AndroidSchedulers extends a_2 {
    private AndroidSchedulers() {
    }
}
