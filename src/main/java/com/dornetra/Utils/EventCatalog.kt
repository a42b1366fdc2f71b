package com.dornetra.Utils

/**
 * The catalogue of interests (topics) a plan or a user can have, grouped by [Category].
 */
class EventCatalog {

    /**
     * One interest: [interestId] starts with its category's tag, [nameByLocale] is keyed by the
     * language codes of [Language].
     */
    class Interest(
        val interestId: String,
        val emoji: String,
        val category: Category,
        val nameByLocale: Map<String, String>,
        val active: Boolean = true
    )

    object TopicRepository {

        private val interests: List<Interest> = listOf(
            interest(Category.SOCIAL, "beers", "\uD83C\uDF7B", "Cervezas", "Cerveses", "Beers"),
            interest(Category.SOCIAL, "coffee", "\u2615", "Café", "Cafè", "Coffee"),
            interest(Category.SOCIAL, "dinner", "\uD83C\uDF7D\uFE0F", "Cena", "Sopar", "Dinner"),
            interest(Category.SOCIAL, "party", "\uD83C\uDF89", "Fiesta", "Festa", "Party"),
            interest(Category.SPORT, "running", "\uD83C\uDFC3", "Correr", "Córrer", "Running"),
            interest(Category.SPORT, "football", "\u26BD", "Fútbol", "Futbol", "Football"),
            interest(Category.SPORT, "cycling", "\uD83D\uDEB4", "Ciclismo", "Ciclisme", "Cycling"),
            interest(Category.SPORT, "yoga", "\uD83E\uDDD8", "Yoga", "Ioga", "Yoga"),
            interest(Category.CULTURAL, "museum", "\uD83C\uDFDB\uFE0F", "Museos", "Museus", "Museums"),
            interest(Category.CULTURAL, "theatre", "\uD83C\uDFAD", "Teatro", "Teatre", "Theatre"),
            interest(Category.CULTURAL, "cinema", "\uD83C\uDFAC", "Cine", "Cinema", "Cinema"),
            interest(Category.CULTURAL, "books", "\uD83D\uDCDA", "Libros", "Llibres", "Books"),
            interest(Category.MUSIC, "concert", "\uD83C\uDFA4", "Conciertos", "Concerts", "Concerts"),
            interest(Category.MUSIC, "festival", "\uD83C\uDFAA", "Festivales", "Festivals", "Festivals"),
            interest(Category.MUSIC, "dj", "\uD83C\uDFA7", "DJ", "DJ", "DJ sets"),
            interest(Category.MUSIC, "jazz", "\uD83C\uDFB7", "Jazz", "Jazz", "Jazz"),
            interest(Category.CITY_LIFE, "walk", "\uD83D\uDEB6", "Paseo", "Passeig", "Walk"),
            interest(Category.CITY_LIFE, "market", "\uD83D\uDECD\uFE0F", "Mercados", "Mercats", "Markets"),
            interest(Category.CITY_LIFE, "tapas", "\uD83C\uDF2E", "Tapas", "Tapes", "Tapas"),
            interest(Category.CITY_LIFE, "photo", "\uD83D\uDCF7", "Fotografía", "Fotografia", "Photography")
        )

        private fun interest(category: Category, name: String, emoji: String, esp: String, cat: String, eng: String) =
            Interest(
                "${category.tag}_$name", emoji, category,
                mapOf(Language.ESP.code to esp, Language.CAT.code to cat, Language.ENG.code to eng)
            )

        /** Every interest, in catalogue order (the order of the stored topic flags). */
        fun getAllInterests(): List<Interest> = interests

        /**
         * The interests whose id starts with the category tag; only active ones when
         * [onlyActive].
         */
        fun getInterests(categoryTag: String, onlyActive: Boolean): List<Interest> =
            interests.filter { it.interestId.startsWith(categoryTag) && (!onlyActive || it.active) }

        /**
         * The interest drawn with this emoji; a variation selector (U+FE0F) on either side is
         * ignored.
         */
        fun findByEmoji(emoji: String?): Interest? {
            if (emoji.isNullOrEmpty()) return null
            val plain = emoji.replace("\uFE0F", "")
            return interests.firstOrNull { it.emoji.replace("\uFE0F", "") == plain }
        }

        fun isValid(id: String): Boolean = find(id) != null

        fun getCategory(id: String): Category? = find(id)?.category

        /** The name in the device language; "" for an unknown id. */
        fun getName(id: String): String = find(id)?.nameByLocale?.get(Language.getCurrentLanguage()) ?: ""

        /** The text a plan of this topic carries as its sub category: its name. */
        fun getTopicDescription(id: String): String = getName(id)

        fun getInterestDescription(id: String): String = getName(id)

        /** Emoji and name, as shown on a chip: "🍻 Beers". */
        fun getLabel(id: String): String = find(id)?.let { it.emoji + " " + getName(id) } ?: ""

        private fun find(id: String): Interest? = interests.firstOrNull { it.interestId == id }
    }
}
