/*
 * Gives typed, non-null fields for the children of the community_status_item layout. inflate
 * builds the row from the layout resource and passes it to bind. bind looks up every required
 * child by id and stops at the first one that is absent. The constructor only stores what bind
 * found, and getRoot returns the row, which has to be a ConstraintLayout.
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

/**
 * Holds the views of community_status_item, a group or community row of my zone.
 */
public final class CommunityStatusItemBinding implements ViewBinding {
  /**
   * The row root is private, so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout blockEmoji;

  @NonNull
  public final View borderCommunityBackground;

  @NonNull
  public final ConstraintLayout invitationSentContainer;

  /**
   * The two date views and the two message views are looked up separately, and bind needs all four
   * of them.
   */
  @NonNull
  public final TextView invitationSentDate1;

  @NonNull
  public final TextView invitationSentDate2;

  @NonNull
  public final TextView invitationSentEmoji;

  @NonNull
  public final TextView invitationSentLocation;

  @NonNull
  public final TextView invitationSentMessage1;

  @NonNull
  public final TextView invitationSentMessage2;

  @NonNull
  public final UserProfileImageComponent userImage;

  /**
   * Private, so instances come only from bind, after every view has been checked to be non-null.
   */
  private CommunityStatusItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout blockEmoji, @NonNull View borderCommunityBackground,
      @NonNull ConstraintLayout invitationSentContainer, @NonNull TextView invitationSentDate1,
      @NonNull TextView invitationSentDate2, @NonNull TextView invitationSentEmoji,
      @NonNull TextView invitationSentLocation, @NonNull TextView invitationSentMessage1,
      @NonNull TextView invitationSentMessage2, @NonNull UserProfileImageComponent userImage) {
    this.rootView = rootView;
    this.blockEmoji = blockEmoji;
    this.borderCommunityBackground = borderCommunityBackground;
    this.invitationSentContainer = invitationSentContainer;
    this.invitationSentDate1 = invitationSentDate1;
    this.invitationSentDate2 = invitationSentDate2;
    this.invitationSentEmoji = invitationSentEmoji;
    this.invitationSentLocation = invitationSentLocation;
    this.invitationSentMessage1 = invitationSentMessage1;
    this.invitationSentMessage2 = invitationSentMessage2;
    this.userImage = userImage;
  }

  /**
   * Meets the ViewBinding contract by returning the same view that bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because the row is added to it.
   */
  @NonNull
  public static CommunityStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row itself, with layout params taken from parent,
    // rather than the parent; the row is attached by hand below only when asked.
    View root = inflater.inflate(R.layout.community_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing child ends in a NullPointerException that names its id.
   */
  @NonNull
  public static CommunityStatusItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was missing.
    int id;
    // A labeled block: any break skips the return and lands on the throw, so one error path covers
    // all ten lookups.
    missingId: {
      id = R.id.block_emoji;
      // findViewById searches the whole subtree of rootView, so a child can sit at any depth.
      FrameLayout blockEmoji = rootView.findViewById(id);
      if (blockEmoji == null) {
        break missingId;
      }

      id = R.id.border_community_background;
      View borderCommunityBackground = rootView.findViewById(id);
      if (borderCommunityBackground == null) {
        break missingId;
      }

      id = R.id.invitation_sent_container;
      ConstraintLayout invitationSentContainer = rootView.findViewById(id);
      if (invitationSentContainer == null) {
        break missingId;
      }

      id = R.id.invitation_sent_date1;
      TextView invitationSentDate1 = rootView.findViewById(id);
      if (invitationSentDate1 == null) {
        break missingId;
      }

      id = R.id.invitation_sent_date2;
      TextView invitationSentDate2 = rootView.findViewById(id);
      if (invitationSentDate2 == null) {
        break missingId;
      }

      id = R.id.invitation_sent_emoji;
      TextView invitationSentEmoji = rootView.findViewById(id);
      if (invitationSentEmoji == null) {
        break missingId;
      }

      id = R.id.invitation_sent_location;
      TextView invitationSentLocation = rootView.findViewById(id);
      if (invitationSentLocation == null) {
        break missingId;
      }

      id = R.id.invitation_sent_message_1;
      TextView invitationSentMessage1 = rootView.findViewById(id);
      if (invitationSentMessage1 == null) {
        break missingId;
      }

      id = R.id.invitation_sent_message_2;
      TextView invitationSentMessage2 = rootView.findViewById(id);
      if (invitationSentMessage2 == null) {
        break missingId;
      }

      id = R.id.user_image;
      UserProfileImageComponent userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the layout is not a ConstraintLayout.
      return new CommunityStatusItemBinding((ConstraintLayout) rootView, blockEmoji,
          borderCommunityBackground, invitationSentContainer, invitationSentDate1,
          invitationSentDate2, invitationSentEmoji, invitationSentLocation, invitationSentMessage1,
          invitationSentMessage2, userImage);
    }
    // getResourceName gives the full package:id/name form of the missing id, which makes the
    // message easy to trace to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
