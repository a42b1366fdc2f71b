/*
 * Builds LogSink objects that put the builder's fixed tag in front of each caller's tag and
 * forward to an AndroidLogWriter. Neither LogFormat nor its Builder can be constructed directly;
 * newBuilder is the only entry point.
 */
package app.logging;

/**
 * Builds the sink that writes each message, under the app's tag when it has none, to a LogWriter
 * (logcat by default).
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final String tag = "Dornetra";
        private final LogWriter writer = new AndroidLogWriter();

        private Builder() {
        }

        public LogSink build() {
            final String defaultTag = tag;
            final LogWriter output = writer;
            return new LogSink() {
                @Override
                public void log(int priority, String tag, String message) {
                    // A null tag logs under the builder's tag alone. A tag such as "Net" becomes
                    // the builder's tag, a hyphen, then "Net".
                    output.log(priority, tag == null ? defaultTag : defaultTag + "-" + tag, message);
                }
            };
        }
    }
}
