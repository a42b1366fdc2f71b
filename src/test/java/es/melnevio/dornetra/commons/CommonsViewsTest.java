/*
 * Builds a plain AppCompatActivity with AppTheme, then creates each commons view or binding in it
 * and drives it through its setters and clicks. Most tests read views straight after construction;
 * the two lists go through show, which gives them a fixed-size parent as content view and runs the
 * main looper so their RecyclerView lays out its rows. Kotlin function-type callbacks return
 * Unit.INSTANCE from Java, and counters sit in one-element arrays so the lambdas can change them.
 */
package es.melnevio.dornetra.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.binding.ConversationMessageEventBinding;
import es.melnevio.dornetra.commons.binding.NextConfirmBinding;
import kotlin.Unit;
import model.HorizontalFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The commons views inflated in a themed activity: their layouts, and the rules the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommonsViewsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // setTheme runs before setup, so the activity is themed when it is created and the views
        // built later resolve AppTheme's attributes.
        controller.get().setTheme(es.melnevio.dornetra.R.style.AppTheme);
        activity = controller.setup().get();
    }

    private void show(View view) {
        FrameLayout root = new FrameLayout(activity);
        // A fixed 1080 by 1920 pixel parent gives a RecyclerView room to lay out and attach its
        // rows; a list that is never laid out has no child views.
        root.addView(view, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);
        // Layout is run from the main looper, so it idles before any test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inAppPushLayoutInflatesWithItsConfirmButton() {
        NextConfirmBinding binding = NextConfirmBinding.inflate(LayoutInflater.from(activity), null, false);
        assertNotNull(binding.confirmButton);
        assertNotNull(binding.title);
        // setButtonText writes into the inner view with id button_text, which is read back below.
        binding.confirmButton.setButtonText("Next");
        TextView label = binding.confirmButton.findViewById(R.id.button_text);
        assertEquals("Next", label.getText().toString());
    }

    @Test
    public void saveButtonTogglesAndReportsTheNewStateUnlessLocked() {
        SaveAndCheckButton button = new SaveAndCheckButton(activity);
        List<Integer> states = new ArrayList<>();
        button.setActions(state -> {
            states.add(state);
            return Unit.INSTANCE;
        });
        button.performClick();
        button.performClick();
        button.disableActions();
        button.performClick();
        button.enableActions();
        button.performClick();
        // Trace: the first click toggles to CHECKED, the second back to SAVE; the click between
        // disableActions and enableActions still reports, but the unchanged SAVE; the last toggles
        // to CHECKED again, so four clicks give four entries.
        assertEquals(Arrays.asList(SaveAndCheckButton.CHECKED, SaveAndCheckButton.SAVE,
                SaveAndCheckButton.SAVE, SaveAndCheckButton.CHECKED), states);
    }

    @Test
    public void inactiveButtonWithTextIgnoresTaps() {
        ButtonWithText button = new ButtonWithText(activity);
        int[] taps = {0};
        button.setOnClick(() -> {
            taps[0]++;
            return Unit.INSTANCE;
        });
        // While inactive, a click on the inner child does not reach the action, so the count stays
        // 0 until setActive(true).
        button.setActive(false);
        button.getChildAt(0).performClick();
        assertEquals(0, taps[0]);
        button.setActive(true);
        button.getChildAt(0).performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void nextConfirmRunsTheActionSetAfterConstruction() {
        NextConfirmButton next = new NextConfirmButton(activity);
        int[] taps = {0};
        next.setAction(() -> {
            taps[0]++;
            return Unit.INSTANCE;
        });
        ((android.view.ViewGroup) next.findViewById(R.id.button)).getChildAt(0).performClick();
        next.getChildAt(0).performClick();
        // Each of the two clicks runs the action set after construction, giving 2.
        assertEquals(2, taps[0]);
    }

    @Test
    public void friendChipShowsItsStateAndHandsItselfToTheAction() {
        AddFriendChip chip = new AddFriendChip(activity);
        assertEquals(1, chip.getType());
        View[] clicked = {null};
        chip.setAction(v -> {
            clicked[0] = v;
            return Unit.INSTANCE;
        });
        chip.showBlocked();
        // showBlocked changes the reported type from 1 to 4 and sets the title to the chipBlocked
        // string.
        assertEquals(4, chip.getType());
        TextView title = chip.findViewById(R.id.title);
        assertEquals(activity.getString(StringRes.chipBlocked), title.getText().toString());
        chip.getChildAt(0).performClick();
        // The action receives the chip itself, not the inner child that was clicked, hence
        // assertSame.
        assertSame(chip, clicked[0]);
    }

    @Test
    public void avatarShowsEmojiFirstThenTheNameInitial() {
        UserProfileImageComponent avatar = new UserProfileImageComponent(activity);
        TextView letter = avatar.findViewById(R.id.user_name_letter);
        // With an empty emoji the letter is the name's initial, "A", and the loader is hidden; a
        // non-empty emoji replaces the letter, and an empty name with no emoji leaves it empty.
        avatar.showProfile("Ana", "", null);
        assertEquals("A", letter.getText().toString());
        assertEquals(View.GONE, avatar.findViewById(R.id.loader).getVisibility());
        avatar.showProfile("Ana", "\uD83C\uDF7A", null);
        assertEquals("\uD83C\uDF7A", letter.getText().toString());
        avatar.showProfile("", "", null);
        assertEquals("", letter.getText().toString());
    }

    @Test
    public void joinButtonOfAChatEventSwitchesItsText() {
        ConversationMessageEventBinding binding =
                ConversationMessageEventBinding.inflate(LayoutInflater.from(activity), null, false);
        JoinButton join = binding.eventInfoJoin;
        // setTexts gives the texts of both states: the first shows at once, setStatusButton(true)
        // shows the second and false brings back the first.
        join.setTexts("Join", "Joined");
        TextView message = join.findViewById(R.id.message);
        assertEquals("Join", message.getText().toString());
        join.setStatusButton(true);
        assertEquals("Joined", message.getText().toString());
        join.setStatusButton(false);
        assertEquals("Join", message.getText().toString());
    }

    @Test
    public void tappedSuggestionReportsItsText() {
        MessagesSuggestionComponent suggestions = new MessagesSuggestionComponent(activity);
        List<String> tapped = new ArrayList<>();
        // The callback receives the text of the tapped message, so tapping row 1 adds "On my way"
        // and nothing else.
        suggestions.setActions(tapped::add);
        suggestions.setMessages(Arrays.asList("See you there", "On my way"));
        show(suggestions);
        RecyclerView list = suggestions.findViewById(R.id.list);
        // Both messages fit in the laid-out list, so both rows exist as children, in list order.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("On my way"), tapped);
        TextView first = list.getChildAt(0).findViewById(R.id.message);
        assertEquals("See you there", first.getText().toString());
    }

    @Test
    public void horizontalFiltersShowEachFilterAndRunItsAction() {
        HorizontalFiltersView filters = new HorizontalFiltersView(activity);
        List<Integer> ran = new ArrayList<>();
        filters.setFilters(Arrays.asList(
                new HorizontalFilter(1, "Today", 0, () -> {
                    ran.add(1);
                    return Unit.INSTANCE;
                }),
                new HorizontalFilter(2, "Weekend", 0, () -> {
                    ran.add(2);
                    return Unit.INSTANCE;
                })));
        show(filters);
        RecyclerView list = filters.findViewById(R.id.recycler);
        assertEquals(2, list.getChildCount());
        TextView title = list.getChildAt(1).findViewById(R.id.filter_title);
        assertEquals("Weekend", title.getText().toString());
        // Clicking row 1 runs only the second filter's action, which adds 2; the first filter's
        // action stays unrun.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(2), ran);
        assertTrue(list.getAdapter().getItemCount() == 2);
    }
}
