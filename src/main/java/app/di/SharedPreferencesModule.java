/*
 * Gets SharedPreferences from an AppModule for the given Context; a null result becomes a
 * NullPointerException rather than being returned.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public final class SharedPreferencesModule implements g.a.a_2 {
  public static SharedPreferences provideSharedPreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.getPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
