package app.data.firestore;

import com.google.firebase.database.DataSnapshot;

import io.reactivex.Observable;

/**
 * Contract for querying and observing Realtime Database data.
 */
public interface FirebaseDataSource {

    /**
     * Returns the underlying Realtime Database location.
     */
    com.google.firebase.database.DatabaseReference getFirebaseDataBase();

    /**
     * Observes the given query as a stream of {@link DataSnapshot}s.
     */
    Observable<DataSnapshot> observeValue(com.google.firebase.database.DatabaseReference query);
}
