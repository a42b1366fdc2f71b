/*
 * Parses every document in a query result into a Business profile and passes on only those whose
 * types include UserRole.BUSINESS.
 */
package app.data.firestore

import app.event.Business
import app.firestore.parser.FirestoreMapper
import app.model.UserRole
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class BusinessFilterListener<TResult>(
    private val listener: OnSuccessListener<List<Business>>
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(querySnapshot: QuerySnapshot) {
        val parsedProfiles: List<Business> = FirestoreMapper.instance.parseProfiles(querySnapshot)

        // Filter for business-type accounts
        val businesses = parsedProfiles.filter { it.types.contains(UserRole.BUSINESS) }

        // The filtered list is delivered even when it is empty, so the listener runs once per
        // snapshot.
        listener.onSuccess(businesses)
    }
}
