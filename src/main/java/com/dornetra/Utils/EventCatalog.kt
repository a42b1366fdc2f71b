/*
 * Keeps an in-memory copy of the Firestore interests collection and answers lookups by id, id
 * prefix or emoji from it. A snapshot listener replaces the copy wholesale on every change. Each
 * read goes through the single list reference, so a caller sees either the old catalogue or the
 * new one, never a mix of both. Names and copy texts come out of per-language maps, keyed by the
 * current language code.
 */
package com.dornetra.Utils

import app.event.InterestModel
import com.google.firebase.firestore.FirebaseFirestore
import meetup.model.Status

/**
 * The catalogue of interests (topics) a plan or a user can have.
 */
class EventCatalog {

    /**
     * The interest documents of Firestore's "interestsCommon" collection, in document order (the
     * order of the stored topic flags). The collection is read on first use and followed from then
     * on; until its first answer the catalogue is empty. Names and copies are keyed by the codes of
     * [Language].
     */
    object TopicRepository {

        /**
         * Volatile so a list swapped in by the listener is seen by readers on other threads; the
         * list is replaced, not changed in place.
         */
        @Volatile
        private var interests: List<InterestModel> = emptyList()

        init {
            // The error argument is ignored and a null snapshot keeps the last catalogue.
            // Documents that fail to map are dropped, and each model gets its document id.
            FirebaseFirestore.getInstance().collection("interestsCommon")
                .addSnapshotListener { snapshot, _ ->
                    snapshot?.let { result ->
                        interests = result.documents.mapNotNull { document ->
                            document.toObject(InterestModel::class.java)?.also { it.id = document.id }
                        }
                    }
                }
        }

        fun getAllInterests(): List<InterestModel> = interests

        /**
         * The interests whose id starts with the category tag; only the active ones when
         * [onlyActive].
         */
        fun getInterests(categoryTag: String, onlyActive: Boolean): List<InterestModel> =
            interests.filter { it.id.startsWith(categoryTag) && (!onlyActive || it.status == Status.ACTIVE) }

        fun findByEmoji(emoji: String?): InterestModel? = interests.firstOrNull { it.emoji == emoji }

        fun isValid(id: String): Boolean = find(id) != null

        fun getCategory(id: String): Category? = find(id)?.let { Category.fromTag(it.category) }

        /** The emoji that stands for the interest on plans; "" for an unknown id. */
        fun getEmoji(id: String): String = find(id)?.emoji ?: ""

        /** The interest's name in the device language. */
        fun getTopicDescription(id: String): String = find(id)?.name?.get(Language.getCurrentLanguage()) ?: ""

        /** The interest's copy text in the device language. */
        fun getInterestDescription(id: String): String = find(id)?.copy?.get(Language.getCurrentLanguage()) ?: ""

        /** Emoji and name, as shown on a chip: "🍺 Beers". */
        fun getLabel(id: String): String = find(id)?.let { it.emoji + " " + getTopicDescription(id) } ?: ""

        /**
         * Linear scan; with duplicate ids the first in document order wins.
         */
        private fun find(id: String): InterestModel? = interests.firstOrNull { it.id == id }
    }
}
