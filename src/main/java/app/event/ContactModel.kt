/*
 * Holds a contact's id, display name and phone number.
 */
package app.event

data class ContactModel(val id: String, val name: String, val phone:String)
