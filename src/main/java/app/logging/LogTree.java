/*
 * Log target that DefaultLogBackend calls with log only after isLoggable returns true.
 */
package app.logging;

public interface LogTree {
    void log(int priority, String tag, String message);
    boolean isLoggable(int priority, String tag);
}
