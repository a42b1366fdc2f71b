/*
 * Static helpers for the logging package. They cover a bare null check, an empty-text test, a
 * throwable rendered to text, and an object-to-text conversion that prints array contents instead
 * of an identity hash.
 */
package app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Small helpers of the logging backend.
 */
final class LogUtils {

    private LogUtils() {
    }

    /**
     * Returns the value, or throws NullPointerException when it is null.
     */
    static <T> T checkNotNull(T value) {
        if (value == null) {
            // The exception carries no message.
            throw new NullPointerException();
        }
        return value;
    }

    static boolean isEmpty(CharSequence text) {
        // Null counts as empty, so callers need no separate null check.
        return text == null || text.length() == 0;
    }

    /**
     * The full stack trace, causes included, as printed by printStackTrace.
     */
    static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            // A null throwable gives an empty string rather than an exception.
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        // Everything printed is flushed into the StringWriter before its text is read.
        printer.flush();
        return writer.toString();
    }

    /**
     * A readable text for any object: "null", array contents, or its toString.
     */
    static String toString(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        // Object[] matches every reference array, nested ones such as int[][] included, and
        // deepToString prints the inner arrays' contents too.
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        }
        if (object instanceof double[]) {
            return Arrays.toString((double[]) object);
        }
        if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        }
        if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        // After the seven checks above, short[] is the only array type left, so this cast cannot
        // fail.
        return Arrays.toString((short[]) object);
    }
}
