/*
 * Maps the device locale to one of three text-map keys and falls back to English for every other
 * language.
 */
package com.dornetra.Utils

import java.util.Locale

/**
 * The three languages the stored texts are kept in; [code] is the key of their maps
 * (description, title, name, infoUrlLoc).
 */
enum class Language(val code: String) {
    ESP("ESP"),
    CAT("CAT"),
    ENG("ENG");

    companion object {

        /**
         * The map key for the device language: Spanish and Catalan have their own texts, every
         * other language reads the English ones. Read on each call, so a locale change is seen.
         */
        fun getCurrentLanguage(): String = fromLocale(Locale.getDefault()).code

        /**
         * The two-letter ISO code of the device language, e.g. "es" (as Firebase Auth takes it).
         */
        fun getLanguageCode(): String = Locale.getDefault().language

        /**
         * Only the language part counts: es_MX and es_ES both give ESP, and pt_BR gives ENG.
         */
        fun fromLocale(locale: Locale): Language = when (locale.language) {
            "es" -> ESP
            "ca" -> CAT
            else -> ENG
        }
    }
}
