/*
 * Holds typed references to an invitation option view: an arrow, an emoji, a title message and a
 * message, inside a text container. inflate creates the tree from its layout and passes it to
 * bind. bind resolves each child by id in order, throws on the first one missing, and otherwise
 * builds the immutable binding. Its invitationSelectorContainer field is the root itself rather
 * than a looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;

/**
 * A class containing a reference to the root view and all its children that have an ID.
 */
public final class InvitationSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View invitationSelectorArrow;

  /**
   * Same object as rootView. bind fills it by casting the root, so it is never null once the cast
   * succeeds.
   */
  @NonNull
  public final ConstraintLayout invitationSelectorContainer;

  @NonNull
  public final LinearLayout invitationSelectorContainerText;

  @NonNull
  public final TextView invitationSelectorEmoji;

  @NonNull
  public final TextView invitationSelectorMessage;

  @NonNull
  public final TextView invitationSelectorTitleMessage;

  /**
   * Private, so instances are made only by bind after each looked-up view has passed its null
   * check.
   */
  private InvitationSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View invitationSelectorArrow,
      @NonNull ConstraintLayout invitationSelectorContainer,
      @NonNull LinearLayout invitationSelectorContainerText,
      @NonNull TextView invitationSelectorEmoji, @NonNull TextView invitationSelectorMessage,
      @NonNull TextView invitationSelectorTitleMessage) {
    this.rootView = rootView;
    this.invitationSelectorArrow = invitationSelectorArrow;
    this.invitationSelectorContainer = invitationSelectorContainer;
    this.invitationSelectorContainerText = invitationSelectorContainerText;
    this.invitationSelectorEmoji = invitationSelectorEmoji;
    this.invitationSelectorMessage = invitationSelectorMessage;
    this.invitationSelectorTitleMessage = invitationSelectorTitleMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvitationSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent is used only for layout params. addView attaches the root
    // once when attachToParent is true, and parent is declared non-null for that call.
    View root = inflater.inflate(R.layout.custom_invitation_option_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvitationSelectorBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves it naming the view that was absent.
    int id;
    missingId: {
      id = R.id.invitation_selector_arrow;
      View invitationSelectorArrow = rootView.findViewById(id);
      if (invitationSelectorArrow == null) {
        break missingId;
      }

      // A cast, not a lookup, so id keeps the arrow's id here. A root of another type throws
      // ClassCastException at this point rather than the missing-view error.
      ConstraintLayout invitationSelectorContainer = (ConstraintLayout) rootView;

      id = R.id.invitation_selector_container_text;
      // findViewById's result is cast to LinearLayout, so a view with this id but another class
      // throws ClassCastException instead of returning null.
      LinearLayout invitationSelectorContainerText = rootView.findViewById(id);
      if (invitationSelectorContainerText == null) {
        break missingId;
      }

      id = R.id.invitation_selector_emoji;
      TextView invitationSelectorEmoji = rootView.findViewById(id);
      if (invitationSelectorEmoji == null) {
        break missingId;
      }

      id = R.id.invitation_selector_message;
      TextView invitationSelectorMessage = rootView.findViewById(id);
      if (invitationSelectorMessage == null) {
        break missingId;
      }

      id = R.id.invitation_selector_title_message;
      TextView invitationSelectorTitleMessage = rootView.findViewById(id);
      if (invitationSelectorTitleMessage == null) {
        break missingId;
      }

      // Reached only if all five lookups succeeded. The root appears twice, as rootView and as
      // invitationSelectorContainer.
      return new InvitationSelectorBinding((ConstraintLayout) rootView, invitationSelectorArrow,
          invitationSelectorContainer, invitationSelectorContainerText, invitationSelectorEmoji,
          invitationSelectorMessage, invitationSelectorTitleMessage);
    }
    // For example, if invitation_selector_emoji is missing, the two message lookups are skipped
    // and the name ends with id/invitation_selector_emoji.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
