/*
 * Setting keys with the string names they are stored under; the string is what gets persisted, not
 * the constant.
 */
package com.dornetra.Utils

/**
 * Keys of the user's settings, as stored in the user document and in the preferences.
 */
enum class PreferenceKey(val key: String) {
    WITH_INTEREST("with_interest"),
    PUSHES_EVENTS("pushes_events"),
    PUSHES_UPTO("pushes_upto"),
    SAVE_TO_CALENDAR("save_to_calendar")
}
