// Stand-in for Firebase Firestore (not served): the shortened type names the app calls, as second names of the same types.
package com.google.firebase.firestore

/** Shortened name of [DocumentSnapshot]. */
typealias n = DocumentSnapshot

/** Shortened name of [QuerySnapshot]. */
typealias b0 = QuerySnapshot

/** Shortened name of [DocumentReference]. */
typealias m = DocumentReference

/** Shortened name of [FieldValue]. */
typealias r = FieldValue
