/*
 * Destination for one finished log entry with its priority and tag.
 */
package app.logging;

public interface LogSink {
    void log(int priority, String tag, String message);
}
