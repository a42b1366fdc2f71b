/*
 * Reads the device's phone contacts once, matches them against registered users that have phone
 * numbers, and keeps the matches for local name search. readPlugins loads the contacts if needed,
 * starts the match and returns the match list. writePlugin filters that list by name without
 * contacting the server. Both methods share matchedContacts, which each successful match refills
 * in place.
 */
package app.invite.phone

import android.content.Context
import android.provider.ContactsContract
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.ContactModel
import app.event.UserElasticSearchModel
import java.util.Locale

class PhoneContactSource : PluginStore {

    private val contactColumns = arrayOf(
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts._ID,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
    )

    // Les contacts du téléphone ne sont lus qu'une fois, puis gardés en mémoire
    private val phoneContacts = mutableListOf<ContactModel>()
    private val matchedContacts = mutableListOf<UserElasticSearchModel>()


    /**
     * A user matches when either their full number or their plain number exactly equals a stored
     * contact number, so any formatting difference other than removed spaces prevents a match.
     * Only a Success result replaces the list. Any other result leaves the previous matches
     * untouched, and null data clears them.
     */
    private fun matchRegisteredContacts(contacts: List<ContactModel>) {
        FirestoreRepository.getUsersWithPhone { result ->
            if (result is Result.Success) {
                val registeredUsers = result.data
                val matchingUsers = registeredUsers?.filter { user ->
                    contacts.any { contact ->
                        contact.phone == user.phone?.fullNumber ||
                                contact.phone == user.phone?.number
                    }
                }

                // On conserve cette liste pour filtrer les noms en local
                // sans redemander au serveur
                matchedContacts.clear()
                matchedContacts.addAll(matchingUsers?.map { user ->
                    UserElasticSearchModel(user.id, user.name)
                } ?: emptyList())

            }
        }
    }

    private fun loadPhoneContacts(context : Context) {
        // Emptiness is the only guard, so a device with no contacts is queried again on every
        // call.
        if (phoneContacts.isEmpty()) {
            val cursor = context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                contactColumns,
                null,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC"
            )
            cursor?.use {
                // Un seul contact par numéro (espaces retirés)
                val processedId = mutableSetOf<String>()
                val idIndex = it.getColumnIndex(ContactsContract.Contacts._ID)
                val nameIndex = it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                val numberIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                while (it.moveToNext()) {
                    val id = it.getString(idIndex)
                    val name = it.getString(nameIndex)
                    val phone = it.getString(numberIndex).replace(" ", "")
                    if (!processedId.contains(phone)) {
                        phoneContacts.add(ContactModel(id, name, phone))
                        processedId.add(phone)
                    }
                }
            }
        }
    }

    override fun readPlugins(context: Context): List<UserElasticSearchModel> {
        loadPhoneContacts(context)
        matchRegisteredContacts(phoneContacts)
        // The returned list is the same object that the match callback clears and refills, so its
        // contents depend on whether that callback has already run.
        return matchedContacts
    }

    override fun writePlugin(word: String, callback: (Result<*>) -> Unit) {
        // Loading is reported first, then Success with the filtered list, and both are sent before
        // this method returns.
        callback(Result.Loading)
        // Filtrage local des contacts déjà associés, par nom
        val filteredContacts = matchedContacts.filter {
            // This is a case-insensitive substring match in the default locale: "ana" finds
            // "Mariana", and an empty word keeps every match.
            it.name.lowercase(Locale.getDefault()).contains(word.lowercase(Locale.getDefault()))
        }
        callback(Result.Success(filteredContacts))
    }

    companion object Keys
}
