/*
 * Maps a meetup Category onto the EditionCategory of the same name, and this covers six
 * categories.
 */
package app.editions

import meetup.model.Category

class EditionTypeMapper {

    companion object {
        /**
         * Any Category value not listed below yields null, so callers must handle a missing
         * edition category.
         */
        fun toEditionCategory(type: Category): EditionCategory? {
            return when(type) {
                Category.CITY_LIFE -> EditionCategory.CITY_LIFE
                Category.MUSIC -> EditionCategory.MUSIC
                Category.SPORT -> EditionCategory.SPORT
                Category.CULTURAL -> EditionCategory.CULTURAL
                Category.SOCIAL -> EditionCategory.SOCIAL
                Category.CUSTOM -> EditionCategory.CUSTOM
                else -> null
            }
        }
    }
}
