package com.dornetra.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;

/**
 * The interest catalogue the topic chips and plan types are built from.
 */
public class EventCatalogTest {

    private final EventCatalog.TopicRepository topics = EventCatalog.TopicRepository.INSTANCE;
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void everyInterestIdStartsWithItsCategoryTag() {
        for (EventCatalog.Interest interest : topics.getAllInterests()) {
            assertTrue(interest.getInterestId(), interest.getInterestId().startsWith(interest.getCategory().getTag() + "_"));
            assertEquals(interest.getCategory(), topics.getCategory(interest.getInterestId()));
        }
    }

    @Test
    public void categoryListHoldsOnlyThatCategory() {
        List<EventCatalog.Interest> music = topics.getInterests(Category.MUSIC.getTag(), true);
        assertFalse(music.isEmpty());
        for (EventCatalog.Interest interest : music) {
            assertEquals(Category.MUSIC, interest.getCategory());
        }
    }

    @Test
    public void emojiLookupIgnoresTheVariationSelector() {
        EventCatalog.Interest museum = topics.findByEmoji("\uD83C\uDFDB");
        assertEquals("category_02_cultural_museum", museum.getInterestId());
        assertEquals(museum, topics.findByEmoji("\uD83C\uDFDB\uFE0F"));
        assertNull(topics.findByEmoji("x"));
        assertNull(topics.findByEmoji(""));
        assertEquals(meetup.model.Category.CULTURAL, Category.Companion.toPlanType(museum.getCategory()));
    }

    @Test
    public void namesFollowTheDeviceLanguageAndUnknownIdsAreInvalid() {
        Locale.setDefault(new Locale("es", "ES"));
        assertEquals("Cervezas", topics.getName("category_00_social_beers"));
        Locale.setDefault(Locale.UK);
        assertEquals("\uD83C\uDF7B Beers", topics.getLabel("category_00_social_beers"));
        assertFalse(topics.isValid("category_00_social"));
        assertEquals("", topics.getName("nothing"));
    }
}
