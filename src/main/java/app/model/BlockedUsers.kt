/*
 * Pairs a document ID with a list of blocked-user strings, both mutable.
 */
package app.model

data class BlockedUsers(var documentID: String,
                        var blockedUsers: List<String>)
