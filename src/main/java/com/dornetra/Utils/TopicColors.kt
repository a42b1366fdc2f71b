/*
 * Maps the utility topic categories to pairs of colour resource ids, and picks one id of a pair
 * for a plan's category by shade. Anything the five categories don't cover falls back to the
 * custom pair.
 */
package com.dornetra.Utils

import es.melnevio.dornetra.R
import meetup.model.Category as PlanCategory

/**
 * Colour resources of the topic categories, as (border, background) pairs: the pressed shade
 * draws borders and strokes, the selected shade fills backgrounds.
 */
object TopicColors {

    /**
     * The when has no else, so it must cover every Category value; a new category fails to compile
     * until it gets a pair.
     */
    fun getCategoryColors(category: Category): Pair<Int, Int> = when (category) {
        Category.SOCIAL -> Pair(R.color.topic_social_pressed, R.color.topic_social_selected)
        Category.SPORT -> Pair(R.color.topic_sports_pressed, R.color.topic_sports_selected)
        Category.CULTURAL -> Pair(R.color.topic_cultural_pressed, R.color.topic_cultural_selected)
        Category.MUSIC -> Pair(R.color.topic_music_pressed, R.color.topic_music_selected)
        Category.CITY_LIFE -> Pair(R.color.topic_citylife_pressed, R.color.topic_citylife_selected)
    }

    fun getDefaultColors(): Pair<Int, Int> = Pair(R.color.topic_custom_pressed, R.color.topic_custom_selected)

    /**
     * Colour of a plan's category: shade 1 the border, any other shade the background. Custom and
     * finished plans get the default colours.
     */
    fun getTopicColor(category: PlanCategory?, shade: Int): Int {
        // The plan's category type is translated case by case into the utility categories; null
        // and any unlisted value take the default pair.
        val colors = when (category) {
            PlanCategory.SOCIAL -> getCategoryColors(Category.SOCIAL)
            PlanCategory.SPORT -> getCategoryColors(Category.SPORT)
            PlanCategory.CULTURAL -> getCategoryColors(Category.CULTURAL)
            PlanCategory.MUSIC -> getCategoryColors(Category.MUSIC)
            PlanCategory.CITY_LIFE -> getCategoryColors(Category.CITY_LIFE)
            else -> getDefaultColors()
        }
        // For example, SPORT with shade 1 gives topic_sports_pressed, and SPORT with shade 0 or 2
        // gives topic_sports_selected.
        return if (shade == 1) colors.first else colors.second
    }
}
