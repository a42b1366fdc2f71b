// AndroidX TaskStackBuilder (androidx.core.app.TaskStackBuilder) under its short name.
package androidx.core.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class r {
    private final TaskStackBuilder builder;

    private r(TaskStackBuilder builder) {
        this.builder = builder;
    }

    /** create */
    public static r e(Context context) {
        return new r(TaskStackBuilder.create(context));
    }

    /** addParentStack */
    public r d(Class<? extends Activity> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    /** addNextIntent */
    public r a(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }

    /** getPendingIntent */
    public PendingIntent g(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
