// Orhanobut Logger (com.orhanobut.logger.Logger) in its short package.
package c.i.a;

public final class Logger extends f_2 {
    private Logger() {
    }
}
