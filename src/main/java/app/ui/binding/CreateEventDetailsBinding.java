/*
 * Wraps the inflated event-details form so callers reach its nine required child views through
 * typed final fields instead of repeated lookups. A caller either uses inflate, which inflates the
 * layout and passes the result to bind, or calls bind directly on a view inflated elsewhere. bind
 * resolves every child once and fails fast if any is absent, then hands them all to the private
 * constructor, so a returned instance never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornetra.customViews.CustomToolbar;
import com.dornetra.customViews.InvitationOptionCustomView;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.ButtonWithText;

import androidx.viewbinding.ViewBinding;

public final class CreateEventDetailsBinding implements ViewBinding {
  /**
   * Root of the layout: bind stores the very view it was given here, cast to ConstraintLayout, and
   * getRoot returns that same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithText createEventButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final InvitationOptionCustomView optionCategory;

  @NonNull
  public final InvitationOptionCustomView optionDescription;

  @NonNull
  public final InvitationOptionCustomView optionPrivacy;

  @NonNull
  public final InvitationOptionCustomView optionWhen;

  @NonNull
  public final InvitationOptionCustomView optionWhere;

  @NonNull
  public final View privacyDivider;

  @NonNull
  public final CustomToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only stores the references.
   */
  private CreateEventDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithText createEventButton, @NonNull FrameLayout frameLayout,
      @NonNull InvitationOptionCustomView optionCategory,
      @NonNull InvitationOptionCustomView optionDescription,
      @NonNull InvitationOptionCustomView optionPrivacy,
      @NonNull InvitationOptionCustomView optionWhen,
      @NonNull InvitationOptionCustomView optionWhere, @NonNull View privacyDivider,
      @NonNull CustomToolbar toolbar) {
    this.rootView = rootView;
    this.createEventButton = createEventButton;
    this.frameLayout = frameLayout;
    this.optionCategory = optionCategory;
    this.optionDescription = optionDescription;
    this.optionPrivacy = optionPrivacy;
    this.optionWhen = optionWhen;
    this.optionWhere = optionWhere;
    this.privacyDivider = privacyDivider;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root rather than parent; attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.layout_create_event_details, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateEventDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error path,
    // with id still holding the identifier that failed; for example, if only the toolbar is
    // absent, all eight earlier lookups succeed, id ends as R.id.toolbar and the message names
    // that id.
    missingId: {
      id = R.id.create_event_button;
      // findViewById searches rootView and its descendants; a found view of the wrong type throws
      // ClassCastException at this assignment instead of taking the missing-view path.
      ButtonWithText createEventButton = rootView.findViewById(id);
      if (createEventButton == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.option_category;
      InvitationOptionCustomView optionCategory = rootView.findViewById(id);
      if (optionCategory == null) {
        break missingId;
      }

      id = R.id.option_description;
      InvitationOptionCustomView optionDescription = rootView.findViewById(id);
      if (optionDescription == null) {
        break missingId;
      }

      id = R.id.option_privacy;
      InvitationOptionCustomView optionPrivacy = rootView.findViewById(id);
      if (optionPrivacy == null) {
        break missingId;
      }

      id = R.id.option_when;
      InvitationOptionCustomView optionWhen = rootView.findViewById(id);
      if (optionWhen == null) {
        break missingId;
      }

      id = R.id.option_where;
      InvitationOptionCustomView optionWhere = rootView.findViewById(id);
      if (optionWhere == null) {
        break missingId;
      }

      id = R.id.privacyDivider;
      View privacyDivider = rootView.findViewById(id);
      if (privacyDivider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root of the layout must itself be a ConstraintLayout, or this cast throws
      // ClassCastException even after every child was found.
      return new CreateEventDetailsBinding((ConstraintLayout) rootView, createEventButton,
          frameLayout, optionCategory, optionDescription, optionPrivacy, optionWhen, optionWhere,
          privacyDivider, toolbar);
    }
    // getResourceName returns the identifier in package:type/entry form, which points straight at
    // the entry to look for in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
