/*
 * Holds an alert's text and code plus an optional icon number.
 */
package app.model

data class UserAlert(var uerAlert: String, var alertCode: String, var iconDrawable : Int? = null )
