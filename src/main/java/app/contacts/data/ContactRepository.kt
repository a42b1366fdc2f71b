/*
 * Loads the device's phone contacts, pairs each with an app user whose stored phone matches, and
 * searches the pairs by name. loadPlugins reads the contacts once into phoneContacts. It then has
 * matchPhoneNumbers fetch users with phones and, on success, replace searchResults in place.
 * registerPlugin filters that same list and listPlugins returns it, so both see only what the last
 * successful match stored.
 */
package app.contacts.data

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.ContactModel
import app.event.ContactWithUserAssociatedModel
import java.util.Locale

class ContactRepository : PluginRegistry {
    companion object {
        private val PROJECTION =
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
            )
    }

    /**
     * The one list handed out by listPlugins, loadPlugins and empty searches; it is cleared and
     * refilled in place, so anyone holding the reference sees each update.
     */
    private val searchResults = ArrayList<ContactWithUserAssociatedModel>()
    private val phoneContacts = ArrayList<ContactModel>()

    private fun readContacts(context: Context) {
        // Contacts are read only once per repository; later calls reuse phoneContacts, so contacts
        // added to the device afterwards are not picked up.
        if (phoneContacts.isEmpty()) {
            val cursor: Cursor? =
                context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION,
                    null,
                    null,
                    "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC",
                )
            // Rows arrive sorted by display name and a number already seen is skipped, so the
            // first name in that order is kept; e.g. "+1 555 0100" and "+15550100" both become
            // "+15550100" and only the first row survives.
            cursor?.use { c ->
                val seen = HashSet<String>()
                val id = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)
                val name = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val number = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                while (c.moveToNext()) {
                    val contactId = c.getString(id)
                    val contactName = c.getString(name)
                    val contactNumber = c.getString(number).replace(" ", "")
                    if (seen.contains(contactNumber)) {
                        continue
                    }
                    phoneContacts.add(ContactModel(contactId, contactName, contactNumber))
                    seen.add(contactNumber)
                }
            }
        }
    }

    private fun lowerContains(
        src: String,
        s: String,
    ): Boolean {
        // Both strings are lowered with the same locale so case folding agrees, e.g. "ANN" is
        // found in "joanna".
        val locale = Locale.getDefault()
        val lowSrc = src.lowercase(locale)
        val lowStr = s.lowercase(locale)
        return lowSrc.contains(lowStr)
    }

    override fun registerPlugin(
        s: String,
        callback: (Result<*>) -> Unit,
    ) {
        callback.invoke(Result.Loading)
        // An empty query returns searchResults itself rather than a copy.
        if (s.isEmpty()) {
            callback.invoke(Result.Success(searchResults))
            return
        }
        val tmp = ArrayList<ContactWithUserAssociatedModel>()
        searchResults.forEach {
            var shouldAdd = false
            // match on the app user's name, falling back to the phone contact's name
            if (it.user?.name != null) {
                // Example with query "an": a pair whose user is "Anna" matches, but a pair whose
                // user is "Bob" does not, even if its contact is "Anna", since a non-null user
                // name always wins.
                shouldAdd = lowerContains(it.user.name, s)
            } else {
                if (it.contact?.name != null) {
                    shouldAdd = lowerContains(it.contact.name, s)
                }
            }
            if (shouldAdd) {
                tmp.add(it)
            }
        }
        callback.invoke(Result.Success(tmp))
    }

    override fun listPlugins(): List<ContactWithUserAssociatedModel> {
        return searchResults
    }

    override fun loadPlugins(
        context: Context,
        callback: () -> Unit,
    ): List<ContactWithUserAssociatedModel> {
        readContacts(context)
        matchPhoneNumbers(phoneContacts) {
            callback.invoke()
        }
        // The same list that the match callback later refills; if getUsersWithPhone answers later,
        // this still holds the previous contents on return.
        return searchResults
    }

    fun matchPhoneNumbers(
        contacts: List<ContactModel>,
        callback: () -> Unit,
    ) {
        FirestoreRepository.getUsersWithPhone {
            if (it is Result.Success) {
                val keys = ArrayList<ContactWithUserAssociatedModel>(contacts.size)
                contacts.forEach { contact ->
                    val user =
                        it.value
                            ?.firstOrNull { user ->
                                (contact.phone == user.phone?.fullNumber) || (contact.phone == user.phone?.number)
                            }
                    keys.add(
                        if (user != null) {
                            ContactWithUserAssociatedModel(
                                user.id,
                                user,
                                null,
                                contact,
                            )
                        } else {
                            // Unmatched contacts still appear, keyed by the contact id and with no
                            // user.
                            ContactWithUserAssociatedModel(
                                contact.id,
                                null,
                                null,
                                contact,
                            )
                        },
                    )
                }
                searchResults.clear()
                searchResults.addAll(keys)
            }
            // Runs for every result delivered, failed ones included, so the caller hears back even
            // when searchResults was left unchanged.
            callback.invoke()
        }
    }
}
