/*
 * Returns the Context held by an AppModule, throwing NullPointerException with a fixed message if
 * getContext returns null.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ContextModule implements g.a.a_2 {
  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
