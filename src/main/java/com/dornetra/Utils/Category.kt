/*
 * Maps an interest category tag to this enum by exact text, and from there to the plan model's
 * separate Category type, whose entries have the same names.
 */
package com.dornetra.Utils

/**
 * The five topic categories. [tag] is the category an interest document names, the prefix of
 * the ids of its interests (e.g. "category_00_social_beers") and the name of its string resource.
 */
enum class Category(val tag: String) {
    /**
     * fromTag compares tags as exact text, so renaming a tag stops stored interests that use the
     * old text from matching it.
     */
    SOCIAL("category_00_social"),
    SPORT("category_01_sports"),
    CULTURAL("category_02_cultural"),
    MUSIC("category_03_music"),
    CITY_LIFE("category_04_city");

    companion object {

        /**
         * The category whose tag is the given text (an interest's category); null for any other
         * text.
         */
        fun fromTag(tag: String?): Category? = values().firstOrNull { it.tag == tag }

        /**
         * The plan type a plan of this interest category gets; null for no known category.
         */
        fun toPlanType(category: String?): meetup.model.Category? = when (fromTag(category)) {
            // The when covers every entry and null, so a new category does not compile until it is
            // mapped here.
            SOCIAL -> meetup.model.Category.SOCIAL
            SPORT -> meetup.model.Category.SPORT
            CULTURAL -> meetup.model.Category.CULTURAL
            MUSIC -> meetup.model.Category.MUSIC
            CITY_LIFE -> meetup.model.Category.CITY_LIFE
            null -> null
        }
    }
}
