/*
 * Checks the app's custom views inside a bare AppCompatActivity themed with AppTheme, either
 * constructing each view directly or inflating its layout and tapping its inner views. Listeners
 * are captured in lists or counter arrays, so each test checks both what the view shows and what
 * it reports. show() is needed only where a view must be measured and laid out, because the emoji
 * keyboard's RecyclerViews create their cells only after layout.
 */
package com.dornetra.customViews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.melnevio.dornetra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Rules of the app's custom views that the screens rest on: rating from taps, the search box's
 * callbacks, and the emoji keyboard handing a tapped emoji to its receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomViewsTest {

    /**
     * The host for every view under test, rebuilt by setUp before each test.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup(), so AppTheme is already in place when
        // onCreate runs and the views inflate their themed attributes.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /**
     * Puts the view in a 1080 × 1920 pixel root and runs the main looper until it is idle. By then
     * measure and layout have happened, and RecyclerViews have bound their first visible items.
     */
    private void show(View view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the star's background was created from, so a filled star (ic_star)
     * can be told from an empty one (ic_star_empty) without comparing pixels.
     */
    private int starDrawable(CustomRateComponent bar, int starId) {
        View star = bar.findViewById(starId).findViewById(R.id.button_star_check);
        return shadowOf(star.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rateBarCountsTheTappedStarAndASecondTapClearsIt() {
        CustomRateComponent bar = new CustomRateComponent(activity);
        List<Integer> ratings = new ArrayList<>();
        bar.setListener(ratings::add);

        // Tapping star 3 fills stars 1 to 3, leaves star 4 empty, and reports 3.
        bar.findViewById(R.id.rate_star_3).performClick();
        assertEquals(R.drawable.ic_star, starDrawable(bar, R.id.rate_star_1));
        assertEquals(R.drawable.ic_star, starDrawable(bar, R.id.rate_star_3));
        assertEquals(R.drawable.ic_star_empty, starDrawable(bar, R.id.rate_star_4));

        // Tapping a higher star moves the rating up to 5.
        bar.findViewById(R.id.rate_star_5).performClick();
        assertEquals(R.drawable.ic_star, starDrawable(bar, R.id.rate_star_5));

        // Tapping the star that already holds the rating clears it: every star empties and 0 is
        // reported, so the listener sees 3, 5, 0 in that order.
        bar.findViewById(R.id.rate_star_5).performClick();
        assertEquals(R.drawable.ic_star_empty, starDrawable(bar, R.id.rate_star_1));

        assertEquals(Arrays.asList(3, 5, 0), ratings);
    }

    @Test
    public void searchViewAsksForThePickerAndReportsAnEmptiedField() {
        CustomSearchView search = new CustomSearchView(activity);
        // calls[0] counts onEmptyAction and calls[1] counts openLocationPicker. An array is used
        // because the anonymous listener can only capture an effectively final local, whose
        // contents it may still change.
        int[] calls = {0, 0};
        search.setListener(new CustomSearchView.SearchViewListener() {
            @Override
            public void onEmptyAction() {
                calls[0]++;
            }

            @Override
            public void openLocationPicker() {
                calls[1]++;
            }
        });

        EditText field = search.findViewById(R.id.ivSearchField);
        field.setText("tapas");
        // Setting non-empty text does not fire onEmptyAction; only the change back to empty text
        // does.
        assertEquals(0, calls[0]);
        field.setText("");
        assertEquals(1, calls[0]);

        // A click on the city name asks the listener for the location picker exactly once.
        search.findViewById(R.id.search_city_name).performClick();
        assertEquals(1, calls[1]);
    }

    @Test
    public void guidedTourCardsCarryTheirTextsAndContinueFromTheirButton() {
        // The layout is inflated without a parent, because only the card's texts and button are
        // checked.
        View tour = android.view.LayoutInflater.from(activity).inflate(R.layout.fragment_guided_tour, null, false);
        GuidedCard card = tour.findViewById(R.id.guided_card_event);
        assertEquals(activity.getString(R.string.onboarding_tourist_3),
                ((TextView) card.findViewById(R.id.guided_card_title)).getText().toString());
        int[] continued = {0};
        card.setListener(() -> continued[0]++);
        // The click has to reach the inner button_material_layout to fire the card's continue
        // listener, and the listener fires once.
        card.findViewById(R.id.guided_card_button).findViewById(R.id.button_material_layout).performClick();
        assertEquals(1, continued[0]);
    }

    @Test
    public void emojiKeyboardHandsTheTappedEmojiToItsReceiver() {
        EmojiKeyboard keyboard = new EmojiKeyboard(activity);
        List<String> picked = new ArrayList<>();
        keyboard.setListener(picked::add);
        show(keyboard);

        // The pager's first child is a RecyclerView of pages. The first page holds a grid whose
        // second cell is read and tapped.
        RecyclerView pages = (RecyclerView) ((ViewGroup) keyboard.findViewById(R.id.emoji_view_pager)).getChildAt(0);
        RecyclerView grid = pages.getChildAt(0).findViewById(R.id.recycler);
        View second = grid.getChildAt(1);
        String shown = ((TextView) second.findViewById(R.id.emoji_holder)).getText().toString();
        second.performClick();

        // The second cell shows entry 1 of emoji_list_array0, and the listener receives exactly
        // that text, once.
        assertEquals(activity.getResources().getStringArray(R.array.emoji_list_array0)[1], shown);
        assertEquals(Arrays.asList(shown), picked);
    }
}
