package com.dornetra.Utils

/**
 * The five topic categories. [tag] is the prefix of the ids of their interests
 * (e.g. "category_00_social_beers") and the name of their string resource.
 */
enum class Category(val tag: String) {
    SOCIAL("category_00_social"),
    SPORT("category_01_sports"),
    CULTURAL("category_02_cultural"),
    MUSIC("category_03_music"),
    CITY_LIFE("category_04_city");

    companion object {

        /**
         * The plan type a plan of this topic category gets; null for no category.
         */
        fun toPlanType(category: Category?): meetup.model.Category? = when (category) {
            SOCIAL -> meetup.model.Category.SOCIAL
            SPORT -> meetup.model.Category.SPORT
            CULTURAL -> meetup.model.Category.CULTURAL
            MUSIC -> meetup.model.Category.MUSIC
            CITY_LIFE -> meetup.model.Category.CITY_LIFE
            null -> null
        }
    }
}
