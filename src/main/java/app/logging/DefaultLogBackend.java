/*
 * Fans log calls out to every planted LogTree. The leveled methods pass a fixed priority, take the
 * pending tag for this thread and format the message. They then hand it to log, which folds in any
 * throwable's stack trace and gives the text to each tree whose isLoggable accepts it.
 */
package app.logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DefaultLogBackend implements LogBackend {
    private final ThreadLocal<String> currentTag = new ThreadLocal<>();
    private final List<LogTree> trees = new ArrayList<>();

    private String formatMessage(String message, Object... args) {
        // Skipping String.format when there are no arguments keeps a literal % in a plain message
        // from being read as a format pattern.
        return (args == null || args.length == 0) ? message : String.format(message, args);
    }

    /**
     * Returns this thread's tag and clears it, so a tag applies to one message only.
     */
    private String popTag() {
        String tag = this.currentTag.get();

        if (tag != null) {
            this.currentTag.remove();

            return tag;
        }

        return null;
    }

    /**
     * Shares the instance lock with log, so concurrent callers deliver whole entries to the trees
     * one at a time.
     */
    private synchronized void logInternal(int priority, Throwable throwable, String str, Object... args) {
        LogUtils.checkNotNull(str);
        log(priority, popTag(), formatMessage(str, args), throwable);
    }

    @Override
    public void debug(String message, Object... args) {
        logInternal(3, null, message, args);
    }

    @Override
    public void plant(LogTree logTree) {
        this.trees.add(LogUtils.checkNotNull(logTree));
    }

    @Override
    public void warn(String message, Object... args) {
        logInternal(5, null, message, args);
    }

    @Override
    public void error(Throwable throwable, String message, Object... args) {
        logInternal(6, throwable, message, args);
    }

    @Override
    public void logObject( Object object) {
        // Passes no arguments, so the converted text is used as-is and is never parsed as a format
        // pattern.
        logInternal(3, null, LogUtils.toString(object));
    }

    public synchronized void log(int priority, String tag, String str, Throwable throwable) {
        // With both a message and a throwable, the trace is appended after " : ", so "save failed"
        // becomes "save failed : " followed by the trace.
        if (!(throwable == null || str == null)) {
            str = str + " : " + LogUtils.getStackTraceString(throwable);
        }

        // With a throwable but a null message, the stack trace alone becomes the message.
        if (!(throwable == null || str != null)) {
            str = LogUtils.getStackTraceString(throwable);
        }

        // When LogUtils.isEmpty reports the text empty, trees receive this placeholder instead.
        if (LogUtils.isEmpty(str)) {
            str = "Empty/NULL log message";
        }

        Iterator<LogTree> it = this.trees.iterator();

        while (it.hasNext()) {
            LogTree logTree = it.next();

            if (logTree.isLoggable(priority, tag)) {
                logTree.log(priority, tag, str);
            }
        }
    }
}
