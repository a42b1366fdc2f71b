// Stand-in for Firebase's Kotlin entry point (Firebase is not served): the receiver of the
// `Firebase.auth`, `Firebase.firestore` and other extension properties.
package com.google.firebase.ktx

object Firebase
