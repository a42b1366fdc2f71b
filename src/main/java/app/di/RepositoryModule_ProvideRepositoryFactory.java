/*
 * Asks a FirebaseModule to build the FirebaseDataSource from a database the caller passes in, and
 * throws NullPointerException instead of returning a null repository.
 */
package app.di;

import app.data.firestore.FirebaseDataSource;

import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideRepositoryFactory implements g.a.a_2 {
  public static FirebaseDataSource provideRepository(FirebaseModule instance, com.google.firebase.database.FirebaseDatabase db) {
    return Preconditions.checkNotNull(instance.provideRepository(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
