/*
 * Asks an AppModule for an analytics Tracker bound to the given Context, and throws
 * NullPointerException instead of returning null.
 */
package app.di;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Preconditions;

public final class TrackerModule implements g.a.a_2 {
  public static Tracker provideTracker(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideTracker(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
