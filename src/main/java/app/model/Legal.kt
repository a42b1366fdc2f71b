/*
 * Holds marketing accept and decline values and terms-and-privacy acceptance as strings, each
 * empty by default.
 */
package app.model

data class Legal(
	var lastAcceptedMarketing:String="",
	var lastDeclinedMarketing:String="",
	var termsAndPrivacy:String="",
)
