// Orhanobut Logger (com.orhanobut.logger.Logger) under its short name.
package c.i.a;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;

public class f_2 {
    f_2() {
    }

    /** addLogAdapter */
    public static void a(LogAdapter adapter) {
        Logger.addLogAdapter(adapter);
    }

    /** d(Object) */
    public static void b(Object object) {
        Logger.d(object);
    }

    /** d(String) */
    public static void c(String message) {
        Logger.d(message);
    }

    /** e(String) */
    public static void d(String message) {
        Logger.e(message);
    }
}
