/*
 * Gives typed access to the sixteen required children of the create-event interest layout: six
 * TextView titles, six FlexboxLayout containers, two Guidelines, a NestedScrollView and a toolbar.
 * inflate inflates the layout and delegates to bind, while bind can also be called on a view that
 * is already inflated. bind looks up each child exactly once, throws on the first one it cannot
 * find, and otherwise builds the binding through the private constructor, so every public field of
 * a returned instance is non-null. The binding only holds references and does not populate or
 * change any view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.dornetra.customViews.CustomToolbar;

import es.melnevio.dornetra.R;

import androidx.viewbinding.ViewBinding;

public final class CreateEventInterestBinding implements ViewBinding {
  /**
   * The layout root passed to bind; getRoot exposes this same object, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView citylifeTitle;

  @NonNull
  public final TextView culturalTitle;

  @NonNull
  public final TextView customTitle;

  /**
   * A Guideline draws nothing and only anchors constraints, yet bind still treats it as required,
   * so removing it from the layout makes bind throw rather than leave this field null.
   */
  @NonNull
  public final Guideline endGuideline;

  /**
   * The six FlexboxLayout fields are bare containers here; nothing in this class adds or removes
   * their children, so code that fills them must do so through these references.
   */
  @NonNull
  public final FlexboxLayout flexboxCitylife;

  @NonNull
  public final FlexboxLayout flexboxCultural;

  @NonNull
  public final FlexboxLayout flexboxCustom;

  @NonNull
  public final FlexboxLayout flexboxMusic;

  @NonNull
  public final FlexboxLayout flexboxSocial;

  @NonNull
  public final FlexboxLayout flexboxSports;

  @NonNull
  public final TextView musicTitle;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView socialTitle;

  @NonNull
  public final TextView sportsTitle;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final CustomToolbar toolbar;

  /**
   * Private so that every instance passes through bind's null checks first; arguments are stored
   * as given, in the same order as the fields.
   */
  private CreateEventInterestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView citylifeTitle, @NonNull TextView culturalTitle, @NonNull TextView customTitle,
      @NonNull Guideline endGuideline, @NonNull FlexboxLayout flexboxCitylife,
      @NonNull FlexboxLayout flexboxCultural, @NonNull FlexboxLayout flexboxCustom,
      @NonNull FlexboxLayout flexboxMusic, @NonNull FlexboxLayout flexboxSocial,
      @NonNull FlexboxLayout flexboxSports, @NonNull TextView musicTitle,
      @NonNull NestedScrollView scrollView, @NonNull TextView socialTitle,
      @NonNull TextView sportsTitle, @NonNull Guideline startGuideline,
      @NonNull CustomToolbar toolbar) {
    this.rootView = rootView;
    this.citylifeTitle = citylifeTitle;
    this.culturalTitle = culturalTitle;
    this.customTitle = customTitle;
    this.endGuideline = endGuideline;
    this.flexboxCitylife = flexboxCitylife;
    this.flexboxCultural = flexboxCultural;
    this.flexboxCustom = flexboxCustom;
    this.flexboxMusic = flexboxMusic;
    this.flexboxSocial = flexboxSocial;
    this.flexboxSports = flexboxSports;
    this.musicTitle = musicTitle;
    this.scrollView = scrollView;
    this.socialTitle = socialTitle;
    this.sportsTitle = sportsTitle;
    this.startGuideline = startGuideline;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateEventInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, not parent, while parent
    // still supplies layout params; attachment happens manually in the next step.
    View root = inflater.inflate(R.layout.layout_create_event_interest, parent, false);
    // With attachToParent true, a null parent fails here, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateEventInterestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Any break leaves this block with id set to the identifier that just failed, which the code
    // after the block turns into the error message; the successful path returns from inside the
    // block and never reaches that code.
    missingId: {
      // Lookups run in alphabetical order of identifier name, which only matters when several
      // views are absent: if both flexbox_music and toolbar are missing, flexbox_music is the one
      // reported because it is tried first.
      id = R.id.citylife_title;
      TextView citylifeTitle = rootView.findViewById(id);
      if (citylifeTitle == null) {
        break missingId;
      }

      id = R.id.cultural_title;
      TextView culturalTitle = rootView.findViewById(id);
      if (culturalTitle == null) {
        break missingId;
      }

      id = R.id.custom_title;
      TextView customTitle = rootView.findViewById(id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      // findViewById is generic, so a view with this id but another type throws ClassCastException
      // at the assignment rather than being treated as missing.
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.flexbox_citylife;
      FlexboxLayout flexboxCitylife = rootView.findViewById(id);
      if (flexboxCitylife == null) {
        break missingId;
      }

      id = R.id.flexbox_cultural;
      FlexboxLayout flexboxCultural = rootView.findViewById(id);
      if (flexboxCultural == null) {
        break missingId;
      }

      id = R.id.flexbox_custom;
      FlexboxLayout flexboxCustom = rootView.findViewById(id);
      if (flexboxCustom == null) {
        break missingId;
      }

      id = R.id.flexbox_music;
      FlexboxLayout flexboxMusic = rootView.findViewById(id);
      if (flexboxMusic == null) {
        break missingId;
      }

      id = R.id.flexbox_social;
      FlexboxLayout flexboxSocial = rootView.findViewById(id);
      if (flexboxSocial == null) {
        break missingId;
      }

      id = R.id.flexbox_sports;
      FlexboxLayout flexboxSports = rootView.findViewById(id);
      if (flexboxSports == null) {
        break missingId;
      }

      id = R.id.music_title;
      TextView musicTitle = rootView.findViewById(id);
      if (musicTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.social_title;
      TextView socialTitle = rootView.findViewById(id);
      if (socialTitle == null) {
        break missingId;
      }

      id = R.id.sports_title;
      TextView sportsTitle = rootView.findViewById(id);
      if (sportsTitle == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      // R.id.toolbar is shared with the event-details layout, but the search covers only rootView
      // and its subtree, so only this layout's toolbar can match.
      id = R.id.toolbar;
      CustomToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root of the layout to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new CreateEventInterestBinding((ConstraintLayout) rootView, citylifeTitle,
          culturalTitle, customTitle, endGuideline, flexboxCitylife, flexboxCultural, flexboxCustom,
          flexboxMusic, flexboxSocial, flexboxSports, musicTitle, scrollView, socialTitle,
          sportsTitle, startGuideline, toolbar);
    }
    // Turns the failing id into its full package:type/entry name, so the exception names the exact
    // missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
