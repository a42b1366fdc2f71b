/*
 * Turns a user's chosen topic ids into per-category flag strings and into Material Chip views,
 * taking every topic, label, emoji and color from EventCatalog.TopicRepository. A topic id belongs
 * to a category when it starts with that category's tag, and this prefix test decides both the
 * flag grouping and which chip layout is inflated. Chips are built along getChipsByCategory,
 * getChipsForCategory, buildTopicMap, createChips, createChip and inflateChip, and come out
 * ordered by sorted topic id. The lookup helpers at the end return an empty string or the default
 * colors when isValidTopic rejects an id.
 */
package com.dornetra.Utils

import android.content.Context
import com.dornetra.Utils.Category as TopicCategory
import android.view.LayoutInflater
import com.google.android.material.chip.Chip
import es.melnevio.dornetra.R

class TopicUtils {

    companion object {

        /**
         * Read once, when the companion object is first initialized, so buildTopicMap keeps using
         * this language for names even if the current language changes later; inside the Chip
         * apply blocks below, tag means the chip's own view tag, not this field.
         */
        private val tag = Language.getCurrentLanguage()

        /**
         * Construye el mapa de flags por categoría con el formato:
         * - 5 categorías (social, sport, cultural, music, citylife)
         * - Cada una con un carácter '0'/'1' por subcategoría
         */
        fun buildUserTopicFlags(userTopicsMap: List<String>): HashMap<String, String> {
            // Each flag string gets one character per catalog interest under that prefix, in
            // catalog order, '1' if the user list contains the id and '0' otherwise; if the
            // catalog lists three social interests and the user chose only the second, social
            // becomes "010".
            val userTopicsFixed = HashMap<String, String>()

            var social = ""
            var sports = ""
            var culture = ""
            var music = ""
            var city = ""

            // Ids matching none of the five prefixes add no character anywhere, and an id matching
            // several prefixes counts only under the first matching branch below.
            val subcategories = EventCatalog.TopicRepository.getAllInterests().map { it.id }

            for (sub in subcategories) {
                // Repeated ids in the user list make no difference, since only membership is
                // checked.
                val active = if (userTopicsMap.contains(sub)) "1" else "0"
                when {
                    sub.startsWith(TopicCategory.SOCIAL.tag) -> social += active
                    sub.startsWith(TopicCategory.SPORT.tag) -> sports += active
                    sub.startsWith(TopicCategory.CULTURAL.tag) -> culture += active
                    sub.startsWith(TopicCategory.MUSIC.tag) -> music += active
                    sub.startsWith(TopicCategory.CITY_LIFE.tag) -> city += active
                }
            }

            // All five keys are always present; a category with no catalog interests maps to an
            // empty string.
            userTopicsFixed["user_topic_social"] = social
            userTopicsFixed["user_topic_sport"] = sports
            userTopicsFixed["user_topic_cultural"] = culture
            userTopicsFixed["user_topic_music"] = music
            userTopicsFixed["user_topic_citylife"] = city

            return userTopicsFixed
        }

        /**
         * Builds each category's chips independently, so a category with no valid interests maps
         * to an empty list; being a HashMap, the result is not iterated in enum order.
         */
        fun getChipsByCategory(
            context: Context,
            userTopicsList: List<String>,
            hideNonActiveTopics: Boolean = true
        ): Map<TopicCategory, List<Chip>> =
            HashMap<TopicCategory, List<Chip>>().apply {
                for (category in TopicCategory.values()) {
                    put(
                        category,
                        getChipsForCategory(
                            topic = category,
                            userTopicsList = userTopicsList,
                            context = context,
                            hideNonActiveTopics = hideNonActiveTopics
                        )
                    )
                }
            }


        fun getChipsForCategory(
            topic: TopicCategory,
            userTopicsList: List<String> = arrayListOf(),
            context: Context,
            hideNonActiveTopics: Boolean = true
        ): List<Chip> {

            // hideNonActiveTopics goes straight to the repository's getInterests, which decides
            // what is left out.
            val mTopicMap = buildTopicMap(topic, hideNonActiveTopics)

            // With the default empty userTopicsList every chip starts unchecked.
            return createChips(mTopicMap, userTopicsList, context)
        }

        private fun createChips(
            topicMap: HashMap<String, Pair<String, Pair<Int, Int>>>,
            userTopicsList: List<String>,
            context: Context
        ): List<Chip> {
            val newTopicChips: MutableList<Chip> = arrayListOf()

            // Sorting the keys gives a stable chip order regardless of HashMap iteration order.
            for (topicKey in topicMap.keys.sorted().withIndex()) {
                val mChip = createChip(
                    topic = topicKey.value,
                    userTopicsList = userTopicsList,
                    context = context
                )
                // Ids rejected by createChip are skipped, so the list can be shorter than the map.
                mChip?.let { newTopicChips.add(it) }
            }

            return newTopicChips
        }

        private fun createChip(
            topic: String,
            userTopicsList: List<String>,
            context: Context
        ): Chip? {
            // Returns null for ids the repository does not accept, which createChips drops.
            if (!isValidTopic(topic)) return null

            val isActive = userTopicsList.contains(topic)

            return inflateChip(
                context,
                topic,
                isActive
            ).apply {
                // The label is fetched again from the repository by id, so the chip text is
                // getTopicLabel's result.
                text = getTopicLabel(topic)
            }
        }

        /**
         * Keyed by subcategory id, so a repeated id keeps only its last entry; each value pairs
         * emoji plus a space plus the name in the cached language with the category's color pair.
         */
        private fun buildTopicMap(topic: TopicCategory, hideNonActiveTopics: Boolean) =
            HashMap<String, Pair<String, Pair<Int, Int>>>().apply {

                EventCatalog.TopicRepository.getInterests(topic.tag, hideNonActiveTopics)
                    .forEach { subcategory ->
                        val text = subcategory.emoji + " " +
                                subcategory.name[tag]

                        put(
                            /* key = */
                            subcategory.id,
                            /* value = */
                            Pair(
                                /* first = */
                                text,
                                /* second = */
                                TopicColors.getCategoryColors(topic)
                            )
                        )
                    }

            }


        /**
         * Builds the separate "others" chip from a fixed layout; its view tag is "custom" while
         * topic chips carry their topic id, and unlike inflateChip it assigns isChecked in both
         * states.
         */
        fun createCustomChip(
            context: Context,
            isActive: Boolean
        ): Chip {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val nChip = inflater.inflate(
                R.layout.chip_custom_choice_layout, null, false
            ) as Chip

            nChip.apply {
                isChecked = isActive
                tag = "custom"
                isClickable = true
                isCheckable = true
                isCheckedIconVisible = false

                // A 40 dp height with a 20 dp corner radius (half the height) gives fully rounded
                // ends.
                height = Dimens.dpToPx(40)
                chipCornerRadius = Dimens.dpToPx(20).toFloat()
                chipStrokeWidth = Dimens.dpToPx(2).toFloat()

                setTextAppearanceResource(R.style.ChipTextStyle)

                // The text is a fixed escaped character pair, a space, then the localized string.
                text = "\ud83d\udce3 ${context.getString(R.string.cat_sharyplan_others)}"
            }

            return nChip
        }

        private fun inflateChip(
            context: Context,
            topic: String,
            isActive: Boolean
        ): Chip {

            // findBaseCategory returns null for invalid or unmatched ids, which falls to the
            // social layout through else.
            val baseCategory = findBaseCategory(topic)
            val layout = when (baseCategory) {
                TopicCategory.SOCIAL -> R.layout.chip_social_choice_layout
                TopicCategory.SPORT -> R.layout.chip_sports_choice_layout
                TopicCategory.CULTURAL -> R.layout.chip_cultural_choice_layout
                TopicCategory.MUSIC -> R.layout.chip_music_choice_layout
                TopicCategory.CITY_LIFE -> R.layout.chip_citylife_choice_layout
                else -> R.layout.chip_social_choice_layout
            }

            val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            // Inflated without a parent, so the caller decides where the chip is attached.
            val nChip = inflater.inflate(
                layout, /* root = */
                null, /* attachToRoot = */
                false
            ) as Chip

            nChip.apply {
                // Only sets checked for active topics; an inactive chip keeps whatever checked
                // state the layout defines.
                if (isActive) isChecked = true
                // The chip carries its topic id in its view tag.
                tag = topic
                isClickable = true
                isCheckable = true
                isCheckedIconVisible = false

                height = Dimens.dpToPx(40)
                chipCornerRadius = Dimens.dpToPx(20).toFloat()
                chipStrokeWidth = Dimens.dpToPx(2).toFloat()

                setTextAppearanceResource(R.style.ChipTextStyle)
            }

            return nChip
        }


        /**
         * Returns an empty string for ids the repository rejects; context is not read.
         */
        fun getTopicEmoji(topic: String, context: Context): String =
            if (isValidTopic(topic))
                EventCatalog.TopicRepository.getEmoji(topic) else ""

        fun getTopicDescription(topic: String): String =
            if (isValidTopic(topic))
                EventCatalog.TopicRepository.getTopicDescription(topic) else ""

        /**
         * Unlike getTopicEmoji, this passes the id to the repository without a validity check.
         */
        fun getInterestEmoji(interest: String): String =
            EventCatalog.TopicRepository.getEmoji(interest)

        fun getInterestDescription(interest: String): String =
            EventCatalog.TopicRepository.getInterestDescription(interest)

        /**
         * Uses the same prefix order as buildUserTopicFlags, so both group ids identically.
         */
        fun findBaseCategory(baseCategory: String): TopicCategory? =
            if (isValidTopic(baseCategory)) {
                when {
                    baseCategory.startsWith(TopicCategory.SOCIAL.tag) -> TopicCategory.SOCIAL
                    baseCategory.startsWith(TopicCategory.SPORT.tag) -> TopicCategory.SPORT
                    baseCategory.startsWith(TopicCategory.CULTURAL.tag) -> TopicCategory.CULTURAL
                    baseCategory.startsWith(TopicCategory.MUSIC.tag) -> TopicCategory.MUSIC
                    baseCategory.startsWith(TopicCategory.CITY_LIFE.tag) -> TopicCategory.CITY_LIFE
                    else -> null
                }
            } else
                null

        /**
         * Takes the second color of the category's pair, falling back to the default pair's second
         * when the id is invalid or has no category.
         */
        fun getTopicColor(topic: String): Int =
            if (isValidTopic(topic)) {
                val category = EventCatalog.TopicRepository.getCategory(topic)
                category?.let { TopicColors.getCategoryColors(category).second }
                    ?: TopicColors.getDefaultColors().second

            } else {
                TopicColors.getDefaultColors().second
            }

        /**
         * Same fallbacks as getTopicColor but takes the first color of each pair.
         */
        fun getDefaultColor(topic: String): Int {
            var color = TopicColors.getDefaultColors().first
            if (isValidTopic(topic)) EventCatalog.TopicRepository.getCategory(topic)?.let {
                color = TopicColors.getCategoryColors(it).first
            }
            return color
        }

        fun getTopicLabel(topic: String): String = if (isValidTopic(topic)) EventCatalog.TopicRepository.getLabel(topic) else ""

        fun isValidTopic(topic: String): Boolean =
            EventCatalog.TopicRepository.isValid(topic)

    }
}
