/*
 * Gives typed, non-null fields for the name, profile image and selection box of user_row. inflate
 * builds the row and hands it to bind. bind looks up the three views in that order and throws,
 * naming the id, at the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

/**
 * Holds the views of user_row, a user row with a selection box.
 */
public final class UserRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final UserProfileImageComponent profileImage;

  /**
   * Must be a CheckBox or a subclass of it, because bind assigns the lookup to a CheckBox.
   */
  @NonNull
  public final CheckBox selected;

  private UserRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView name,
      @NonNull UserProfileImageComponent profileImage, @NonNull CheckBox selected) {
    this.rootView = rootView;
    this.name = name;
    this.profileImage = profileImage;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false gives back the row itself; it is attached to parent only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.user_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing child ends in a NullPointerException that names its id.
   */
  @NonNull
  public static UserRowBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the throw after the block reports the id that was missing.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_image;
      UserProfileImageComponent profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.selected;
      CheckBox selected = rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      // Reached only when all three views were found, and the root must be a ConstraintLayout.
      return new UserRowBinding((ConstraintLayout) rootView, name, profileImage, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
