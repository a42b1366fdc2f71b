// Stand-in for Firebase Auth's Kotlin extensions (not served): `Firebase.auth`.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

/** The process's FirebaseAuth instance. */
val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
