/*
 * Static facade that forwards each call to one DefaultLogBackend created when the class loads, so
 * a tree planted through plant receives every later message app-wide. error here passes a null
 * throwable, so no stack trace is appended to the message.
 */
package app.logging;

public final class Logger {
    private static LogBackend logBackend = new DefaultLogBackend();

    private Logger() {
    }

    public static void plant(LogTree logTree) {
        logBackend.plant(LogUtils.checkNotNull(logTree));
    }

    public static void logObject( Object object) {
        logBackend.logObject(object);
    }


    public static void debug(String msg, Object... args) {
        logBackend.debug(msg, args);
    }

    public static void error(String msg, Object... args) {
        logBackend.error((Throwable)  null, msg, args);
    }

    public static void warn(String msg, Object... args) {
        logBackend.warn(msg, args);
    }
}
