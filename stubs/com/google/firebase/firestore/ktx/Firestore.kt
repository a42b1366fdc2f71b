// Stand-in for Firebase Firestore's Kotlin extensions (not served): Firebase.firestore, firestoreSettings {} and toObject<T>().
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.ktx.Firebase

/** The process's one Firestore instance. */
val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

/** Settings built by the block. */
fun firestoreSettings(init: FirebaseFirestoreSettings.Builder.() -> Unit): FirebaseFirestoreSettings {
    val builder = FirebaseFirestoreSettings.Builder()
    builder.init()
    return builder.build()
}

/** The document as a T, or null when it does not exist. */
inline fun <reified T : Any> DocumentSnapshot.toObject(): T? = toObject(T::class.java)

/** A query document always exists, so it always maps to a T. */
inline fun <reified T : Any> QueryDocumentSnapshot.toObject(): T = toObject(T::class.java)
