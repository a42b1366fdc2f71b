/*
 * Prints each entry through Android's Log.println after LogUtils.checkNotNull on the message,
 * using "NO_TAG" when the tag is null.
 */
package app.logging;

import android.util.Log;

public class AndroidLogWriter implements LogWriter {
    @Override
    public void log(int priority, String tag, String message) {
        LogUtils.checkNotNull(message);

        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
