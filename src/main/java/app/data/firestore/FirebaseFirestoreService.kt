package app.data.firestore

/**
 * The Firestore data service, imported by the screens under this name: the [FirestoreRepository]
 * object.
 */
typealias FirebaseFirestoreService = FirestoreRepository
