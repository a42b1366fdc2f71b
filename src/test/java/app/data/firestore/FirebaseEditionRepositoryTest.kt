package app.data.firestore

import android.os.Looper
import app.model.Legal
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The terms and privacy record kept in the Realtime Database, as the consent screen reads it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FirebaseEditionRepositoryTest {

    @Test
    fun legalValueRoundTripsAndFollowsChanges() {
        val repository = FirebaseEditionRepository(FirebaseDatabase.getInstance().getReference())
        val legalRef = repository.getFirebaseDataBase().child("user").child("legal-user").child("legal")
        val seen = mutableListOf<Legal?>()
        val subscription = repository.observeValue(legalRef)
            .subscribe { seen.add(it.getValue(Legal::class.java)) }

        val accepted = Legal("2021-03-01 10:00:00", "", "2021-03-01 09:59:00")
        legalRef.setValue(accepted)
        shadowOf(Looper.getMainLooper()).idle()
        legalRef.child("lastDeclinedMarketing").setValue("2021-04-02 08:00:00")
        shadowOf(Looper.getMainLooper()).idle()
        subscription.dispose()

        assertEquals(accepted, seen[seen.size - 2])
        assertEquals(accepted.copy(lastDeclinedMarketing = "2021-04-02 08:00:00"), seen.last())
    }
}
