/*
 * Writes one log line, given its priority, its tag and the message text.
 */
package app.logging;

public interface LogWriter {
    void log(int priority, String tag, String message);
}
