/*
 * A LogTree that accepts every priority and tag and forwards each entry to a LogSink built from
 * LogFormat's default builder.
 */
package app.logging;

public class DelegateLogTree implements LogTree {
    private final LogSink logSink = LogFormat.newBuilder().build();

    @Override
    public void log(int priority, String tag, String message) {
        this.logSink.log(priority, tag, message);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
