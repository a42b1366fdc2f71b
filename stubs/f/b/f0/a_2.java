// RxJava 2 RxJavaPlugins (io.reactivex.plugins.RxJavaPlugins) under its short name.
package f.b.f0;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {
    private a_2() {
    }

    /** setErrorHandler */
    public static void y(Consumer<? super Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
