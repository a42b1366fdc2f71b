/*
 * Wraps the inflated community discover item so callers reach its root ConstraintLayout and its
 * named children through final fields instead of repeated lookups. inflate builds the layout and
 * hands it to bind, which looks up each child by id in a fixed order and either returns a fully
 * populated instance or throws, so a returned binding holds no null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.SaveAndCheckButton;

public final class CommunityItemDiscoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView communityName;

  @NonNull
  public final TextView communityUsers;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView emoji;

  @NonNull
  public final SaveAndCheckButton joinButton;

  @NonNull
  public final LinearLayout textsContainer;

  /**
   * Private, so instances only come from bind, which has already checked every looked-up argument
   * for null.
   */
  private CommunityItemDiscoverBinding(@NonNull ConstraintLayout root,
      @NonNull TextView communityName, @NonNull TextView communityUsers,
      @NonNull ConstraintLayout container, @NonNull TextView emoji,
      @NonNull SaveAndCheckButton joinButton, @NonNull LinearLayout textsContainer) {
    this.root = root;
    this.communityName = communityName;
    this.communityUsers = communityUsers;
    this.container = container;
    this.emoji = emoji;
    this.joinButton = joinButton;
    this.textsContainer = textsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommunityItemDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false lets the inflater take layout parameters from parent without
    // adding the view; the view is added explicitly below only when asked. When attachToParent is
    // true, parent must be non-null because it is used directly.
    View root = inflater.inflate(R.layout.layout_community_item_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityItemDiscoverBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recently requested id, so breaking out of this block leaves it
    // naming the first view that was not found.
    missingId: {
      id = R.id.community_name;
      TextView communityName = rootView.findViewById(id);
      if (communityName == null) {
        break missingId;
      }

      id = R.id.community_users;
      TextView communityUsers = rootView.findViewById(id);
      if (communityUsers == null) {
        break missingId;
      }

      // The cast runs once both text views are found, so a root that is not a ConstraintLayout
      // fails here with ClassCastException before emoji, join_button and texts_container are
      // checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.emoji;
      TextView emoji = rootView.findViewById(id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.join_button;
      SaveAndCheckButton joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.texts_container;
      LinearLayout textsContainer = rootView.findViewById(id);
      if (textsContainer == null) {
        break missingId;
      }

      // Passes rootView both as root and as container, so getRoot() and container return the same
      // object.
      return new CommunityItemDiscoverBinding((ConstraintLayout) rootView, communityName,
          communityUsers, container, emoji, joinButton, textsContainer);
    }
    // For example, if only join_button is absent, id still holds R.id.join_button and
    // getResourceName gives its package-qualified entry name, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
