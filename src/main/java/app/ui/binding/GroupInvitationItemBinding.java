/*
 * Binds the four views of a group invitation item: inflate creates the item tree and passes it to
 * bind. bind resolves the accept button, cross button, image and name views in that order, then
 * either builds the holder or throws naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

public final class GroupInvitationItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout acceptButton;

  public final FrameLayout crossButton;

  public final UserProfileImageComponent groupImageName;

  /**
   * Field and id names differ here: bind fills nameText from R.id.name, so a layout rename has to
   * follow the id, not the field.
   */
  public final TextView nameText;

  private GroupInvitationItemBinding(ConstraintLayout rootView,
      FrameLayout acceptButton, FrameLayout crossButton,
      UserProfileImageComponent groupImageName, TextView nameText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.crossButton = crossButton;
    this.groupImageName = groupImageName;
    this.nameText = nameText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GroupInvitationItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the item's own root; addView then attaches it only
    // when asked, and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.layout_group_invitation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupInvitationItemBinding bind(View rootView) {
    // Every child is required; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.accept_button;
      FrameLayout acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.cross_button;
      FrameLayout crossButton = rootView.findViewById(id);
      if (crossButton == null) {
        break missingId;
      }

      id = R.id.group_image_name;
      UserProfileImageComponent groupImageName = rootView.findViewById(id);
      if (groupImageName == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups succeed; a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new GroupInvitationItemBinding((ConstraintLayout) rootView, acceptButton, crossButton,
          groupImageName, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
