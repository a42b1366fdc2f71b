// Orhanobut Logger (com.orhanobut.logger.Logger) under its other short name.
package c.i.a;

public final class f extends f_2 {
    private f() {
    }
}
