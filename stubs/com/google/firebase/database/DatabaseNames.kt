// Stand-in for Firebase Realtime Database (not served): the full names, as aliases of the short-named classes Java callers use.
package com.google.firebase.database

/** The database entry point: the Java callers name it f_2 and take what Kotlin callers get as FirebaseDatabase. */
typealias FirebaseDatabase = f_2

/** A location in the database, named d_2 by the Java callers. */
typealias DatabaseReference = d_2

/** Named h_2 by the Java callers. */
typealias IgnoreExtraProperties = h_2
