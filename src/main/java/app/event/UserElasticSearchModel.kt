/*
 * Holds just a user's id and name, with no behaviour of its own.
 */
package app.event

data class UserElasticSearchModel(val id: String, val name: String)
