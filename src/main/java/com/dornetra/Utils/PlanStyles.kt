/*
 * Maps the app's category enums to colour pairs and placeholder drawable ids. Each colour result
 * is a Pair of ColorStateLists: the first is built from a *_pressed colour resource and the second
 * from a *_selected one. Both are resolved through ContextCompat against the given Context, with a
 * new pair built on every call. getTopicColors and getPlanColors draw on the same five topic
 * palettes plus the custom one, so a change to a palette's colour resources shows in both.
 */
package com.dornetra.Utils

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import meetup.model.Category
import app.model.CircularItem
import es.melnevio.dornetra.R

class PlanStyles {

    companion object helper {
        /**
         * COFFEE takes the city-life palette, BEER the social one and RELAX the cultural one;
         * CUSTOM_EMOJI and every CircularItem value without a branch, including any added later,
         * fall back to the custom palette.
         */
        fun getTopicColors(planType: CircularItem, context: Context) = when (planType) {
            CircularItem.MUSIC -> {
                // ColorStateList.valueOf yields one colour for all view states, so the
                // pressed/selected difference lies only in which element of the pair a caller
                // uses.
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_music_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_music_selected)))
            }
            CircularItem.COFFEE -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_citylife_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_citylife_selected)))
            }
            CircularItem.BEER -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_social_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_social_selected)))
            }
            CircularItem.SPORT -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_sports_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_sports_selected)))
            }
            CircularItem.RELAX -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_cultural_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_cultural_selected)))
            }
            CircularItem.CUSTOM_EMOJI -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_custom_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_custom_selected)))
            }
            else -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_custom_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_custom_selected)))
            }
        }

        /**
         * This when has no else, so it must cover every Category; adding a value breaks
         * compilation here until it gets a branch.
         */
        fun getPlanColors(planType: Category, context: Context) = when (planType) {
            Category.MUSIC -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_music_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_music_selected)))
            }
            Category.CITY_LIFE -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_citylife_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_citylife_selected)))
            }
            Category.SOCIAL -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_social_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_social_selected)))
            }
            Category.SPORT -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_sports_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_sports_selected)))
            }
            Category.CULTURAL -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_cultural_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_cultural_selected)))
            }
            Category.CUSTOM -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_custom_pressed)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.topic_custom_selected)))
            }
            // FINISHED puts the same colour in both elements, so a finished plan looks alike
            // pressed or selected.
            Category.FINISHED -> {
                Pair(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.finished)),
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.finished)))
            }
        }

        /**
         * Returns a drawable resource id, not a Drawable. CUSTOM and FINISHED have no branch of
         * their own, so they get the generic other placeholder through else.
         */
        fun getEmptyDrawable(businessType: Category) = when (businessType) {
            Category.MUSIC -> {
                R.drawable.ic_business_empty_music
            }
            Category.CITY_LIFE -> {
                R.drawable.ic_business_empty_city
            }
            Category.SOCIAL -> {
                R.drawable.ic_business_empty_social
            }
            Category.SPORT -> {
                R.drawable.ic_business_empty_sport
            }
            Category.CULTURAL -> {
                R.drawable.ic_business_empty_culture
            }
            else -> {
                R.drawable.ic_business_empty_other
            }
        }
    }
}
