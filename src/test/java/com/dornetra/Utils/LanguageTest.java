/*
 * Checks how Language maps a locale to one of its stored text keys. Only the language part
 * matters, so Mexican Spanish reads ESP, Catalan reads CAT, and French or English fall back to
 * ENG. The current language and code follow Locale.getDefault, which is restored after each test.
 */
package com.dornetra.Utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.After;
import org.junit.Test;

/**
 * Which stored text (ESP, CAT, ENG) the device language reads.
 */
public class LanguageTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void spanishAndCatalanHaveTheirOwnTextsOthersReadEnglish() {
        assertEquals(Language.ESP, Language.Companion.fromLocale(new Locale("es", "MX")));
        assertEquals(Language.CAT, Language.Companion.fromLocale(new Locale("ca", "ES")));
        // Any language other than Spanish or Catalan falls back to ENG.
        assertEquals(Language.ENG, Language.Companion.fromLocale(Locale.FRANCE));
        assertEquals(Language.ENG, Language.Companion.fromLocale(Locale.ENGLISH));
    }

    @Test
    public void currentLanguageFollowsTheDeviceLocale() {
        Locale.setDefault(new Locale("ca", "ES"));
        // The current key and the two-letter code both come from the default locale at call time,
        // so changing the default takes effect immediately.
        assertEquals("CAT", Language.Companion.getCurrentLanguage());
        assertEquals("ca", Language.Companion.getLanguageCode());
        Locale.setDefault(Locale.GERMANY);
        // German has no text of its own and reads ENG, like French above.
        assertEquals("ENG", Language.Companion.getCurrentLanguage());
    }
}
