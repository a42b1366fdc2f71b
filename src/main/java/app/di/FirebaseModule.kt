/*
 * Takes the default FirebaseDatabase from provideDatabase and passes its root reference to
 * provideRepository, which wraps it in a FirebaseEditionRepository exposed as FirebaseDataSource.
 */
package app.di

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirebaseEditionRepository
import com.google.firebase.database.FirebaseDatabase

class FirebaseModule {
    fun provideDatabase(): FirebaseDatabase  =
        FirebaseDatabase.getInstance()

    fun provideRepository(firebaseDB: FirebaseDatabase) : FirebaseDataSource =
        FirebaseEditionRepository(firebaseDB.reference)
}
