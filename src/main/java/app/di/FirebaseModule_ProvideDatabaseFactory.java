/*
 * Returns the FirebaseDatabase from the given FirebaseModule, throwing NullPointerException with a
 * fixed message if provideDatabase returns null.
 */
package app.di;

import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideDatabaseFactory implements g.a.a_2 {
  public static com.google.firebase.database.FirebaseDatabase provideDatabase(FirebaseModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
