/*
 * Binds the group share item layout to its root ConstraintLayout and five child views: two
 * FrameLayouts, an emoji text view, a profile image component and a title. inflate creates the
 * layout and optionally attaches it before calling bind, which checks each child by id and throws
 * naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

public final class GroupsShareHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout blockEmoji;

  @NonNull
  public final FrameLayout blockEmojiAndImage;

  @NonNull
  public final TextView groupEmoji;

  @NonNull
  public final UserProfileImageComponent groupImage;

  @NonNull
  public final TextView groupTitle;

  private GroupsShareHolderBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout blockEmoji, @NonNull FrameLayout blockEmojiAndImage,
      @NonNull TextView groupEmoji, @NonNull UserProfileImageComponent groupImage,
      @NonNull TextView groupTitle) {
    this.root = root;
    this.blockEmoji = blockEmoji;
    this.blockEmojiAndImage = blockEmojiAndImage;
    this.groupEmoji = groupEmoji;
    this.groupImage = groupImage;
    this.groupTitle = groupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GroupsShareHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters while false keeps the inflater from attaching; when
    // attachToParent is true the view is added here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.groups_share_holder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsShareHolderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so on break it holds the first missing id, for example
    // R.id.group_image when block_emoji, block_emoji_and_image and group_emoji were all found.
    missingId: {
      id = R.id.block_emoji;
      FrameLayout blockEmoji = rootView.findViewById(id);
      if (blockEmoji == null) {
        break missingId;
      }

      id = R.id.block_emoji_and_image;
      FrameLayout blockEmojiAndImage = rootView.findViewById(id);
      if (blockEmojiAndImage == null) {
        break missingId;
      }

      id = R.id.group_emoji;
      TextView groupEmoji = rootView.findViewById(id);
      if (groupEmoji == null) {
        break missingId;
      }

      id = R.id.group_image;
      UserProfileImageComponent groupImage = rootView.findViewById(id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.group_title;
      TextView groupTitle = rootView.findViewById(id);
      if (groupTitle == null) {
        break missingId;
      }

      // The root is cast here only after all five children are found, so a non-ConstraintLayout
      // root is reported as ClassCastException, not as a missing id.
      return new GroupsShareHolderBinding((ConstraintLayout) rootView, blockEmoji,
          blockEmojiAndImage, groupEmoji, groupImage, groupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
