/*
 * Gives typed, non-null fields for the four children of user_item. inflate builds the row and
 * passes it to bind. bind finds the action chip, the dornetraUser view, the name and the profile
 * image in that order, and throws when the first one is absent. getRoot returns the row as a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.AddFriendChip;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

/**
 * Holds the views of user_item, a contact row with its friend action.
 */
public final class UserItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AddFriendChip actionButton;

  /**
   * Typed as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View dornetraUser;

  @NonNull
  public final TextView name;

  @NonNull
  public final UserProfileImageComponent profileImage;

  /**
   * Private, so the only way in is bind after every lookup has succeeded.
   */
  private UserItemBinding(@NonNull ConstraintLayout rootView, @NonNull AddFriendChip actionButton,
      @NonNull View dornetraUser, @NonNull TextView name,
      @NonNull UserProfileImageComponent profileImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.dornetraUser = dornetraUser;
    this.name = name;
    this.profileImage = profileImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row rather than parent because attachToParent is false here; it is attached by
    // hand when asked.
    View root = inflater.inflate(R.layout.user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing child ends in a NullPointerException that names its id.
   */
  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, and id still names that view for the message
    // below.
    missingId: {
      id = R.id.action_button;
      // The assignment casts the result to AddFriendChip, so a view of another class with this id
      // throws ClassCastException.
      AddFriendChip actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.dornetra_user;
      View dornetraUser = rootView.findViewById(id);
      if (dornetraUser == null) {
        break missingId;
      }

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

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new UserItemBinding((ConstraintLayout) rootView, actionButton, dornetraUser, name,
          profileImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
