/*
 * Binds layout_add_friend_chip_invite, exposing its title TextView on a FrameLayout root. inflate
 * creates the views and hands the root to bind, which verifies the single child before building
 * the holder.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_add_friend_chip_invite: the chip label inside a FrameLayout root.
 */
public final class LayoutAddFriendChipInviteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView title;

  /**
   * Constructor is private; bind is the only caller, so title is never null.
   */
  private LayoutAddFriendChipInviteBinding(@NonNull FrameLayout root, @NonNull TextView title) {
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutAddFriendChipInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent makes the addView below throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_add_friend_chip_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddFriendChipInviteBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutAddFriendChipInviteBinding((FrameLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the id's full resource name, in package:type/entry form,
    // rather than a plain null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
