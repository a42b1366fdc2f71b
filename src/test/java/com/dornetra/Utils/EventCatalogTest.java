/*
 * Seeds three interest documents in Firestore's interestsCommon collection and checks what
 * EventCatalog.TopicRepository derives from them. The checks cover per-category lists with or
 * without inactive entries, lookup by emoji, category mapping, localized texts and labels, and the
 * topic flags TopicUtils builds for a user. The repository is a singleton reading the shared
 * Firestore instance. The default locale is changed mid-test and is restored after each test.
 */
package com.dornetra.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.event.InterestModel;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The interest catalogue read from the "interestsCommon" documents, and the topic flags built
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCatalogTest {

    /**
     * Captured when the test object is built, before any test changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void catalogueFollowsTheInterestDocuments() {
        EventCatalog.TopicRepository topics = EventCatalog.TopicRepository.INSTANCE;
        store("category_00_social_beers", "category_00_social", "\uD83C\uDF7A", "Cervezas", "Beers", "ACTIVE");
        store("category_03_music_jazz", "category_03_music", "\uD83C\uDFB7", "Jazz", "Jazz", "ACTIVE");
        store("category_03_music_opera", "category_03_music", "\uD83C\uDFBB", "Ópera", "Opera", "INACTIVE");

        // With inactive entries included, both music documents count. Passing true keeps only the
        // ACTIVE jazz entry.
        assertEquals(2, topics.getInterests(Category.MUSIC.getTag(), false).size());
        List<InterestModel> activeMusic = topics.getInterests(Category.MUSIC.getTag(), true);
        assertEquals(1, activeMusic.size());
        assertEquals("category_03_music_jazz", activeMusic.get(0).getId());

        InterestModel beers = topics.findByEmoji("\uD83C\uDF7A");
        assertEquals("category_00_social_beers", beers.getId());
        // An emoji that no stored interest uses gives null.
        assertNull(topics.findByEmoji("x"));
        // The app's Category and meetup.model.Category are separate types, and toPlanType maps the
        // stored category string to the latter.
        assertEquals(meetup.model.Category.SOCIAL, Category.Companion.toPlanType(beers.getCategory()));
        assertEquals(Category.SOCIAL, topics.getCategory("category_00_social_beers"));

        Locale.setDefault(new Locale("es", "ES"));
        assertEquals("\uD83C\uDF7A", topics.getEmoji("category_00_social_beers"));
        // With a Spanish default locale, the ESP name is served.
        assertEquals("Cervezas", topics.getTopicDescription("category_00_social_beers"));
        Locale.setDefault(Locale.UK);
        // With the UK locale, the label joins the emoji and the ENG name with a space.
        assertEquals("\uD83C\uDF7A Beers", topics.getLabel("category_00_social_beers"));
        // A category id that is not itself an interest gives an empty label.
        assertEquals("", topics.getLabel("category_00_social"));

        // One flag per stored interest, in document order, grouped by category.
        List<String> userTopics = new ArrayList<>();
        userTopics.add("category_03_music_opera");
        Map<String, String> flags = TopicUtils.Companion.buildUserTopicFlags(userTopics);
        // Example: music holds jazz then opera in document order, and the user has only opera,
        // giving "01". Social has one interest the user lacks, giving "0". Sport has none stored,
        // giving the empty string.
        assertEquals("01", flags.get("user_topic_music"));
        assertEquals("0", flags.get("user_topic_social"));
        assertEquals("", flags.get("user_topic_sport"));
    }

    private static void store(String id, String category, String emoji, String esp, String eng, String status) {
        Map<String, Object> name = new HashMap<>();
        name.put("ESP", esp);
        name.put("ENG", eng);
        Map<String, Object> data = new HashMap<>();
        data.put("category", category);
        data.put("emoji", emoji);
        data.put("name", name);
        data.put("copy", new HashMap<String, Object>());
        data.put("status", status);
        data.put("showToUser", true);
        FirebaseFirestore.getInstance().collection("interestsCommon").document(id).set(data);
        // Idling the main looper lets the write's main-thread callbacks run before the catalogue
        // is queried.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
