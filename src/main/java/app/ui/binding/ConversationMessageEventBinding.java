/*
 * Gives typed, non-null fields for the eleven children of the conversation_message_event layout.
 * inflate builds the message view and hands it to bind. bind checks each child in declaration
 * order and throws on the first one that is absent. Only a fully checked set reaches the private
 * constructor.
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
import es.melnevio.dornetra.commons.JoinButton;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

/**
 * Holds the views of conversation_message_event, a chat message that shares a plan.
 */
public final class ConversationMessageEventBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface expects.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout eventCard;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventEmoji;

  @NonNull
  public final View eventEmojiBackground;

  @NonNull
  public final View eventHeader;

  @NonNull
  public final TextView eventInfoFirstLine;

  @NonNull
  public final JoinButton eventInfoJoin;

  @NonNull
  public final TextView eventInfoLocal;

  @NonNull
  public final FrameLayout eventLoader;

  @NonNull
  public final TextView eventOld;

  @NonNull
  public final UserProfileImageComponent eventUserImage;

  /**
   * The parameters are in the same order as the fields, and bind passes its locals in that order.
   */
  private ConversationMessageEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout eventCard, @NonNull TextView eventDescription,
      @NonNull TextView eventEmoji, @NonNull View eventEmojiBackground, @NonNull View eventHeader,
      @NonNull TextView eventInfoFirstLine, @NonNull JoinButton eventInfoJoin,
      @NonNull TextView eventInfoLocal, @NonNull FrameLayout eventLoader,
      @NonNull TextView eventOld, @NonNull UserProfileImageComponent eventUserImage) {
    this.rootView = rootView;
    this.eventCard = eventCard;
    this.eventDescription = eventDescription;
    this.eventEmoji = eventEmoji;
    this.eventEmojiBackground = eventEmojiBackground;
    this.eventHeader = eventHeader;
    this.eventInfoFirstLine = eventInfoFirstLine;
    this.eventInfoJoin = eventInfoJoin;
    this.eventInfoLocal = eventInfoLocal;
    this.eventLoader = eventLoader;
    this.eventOld = eventOld;
    this.eventUserImage = eventUserImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fails when attachToParent is true and parent is null, since the message view is then added to
   * parent.
   */
  @NonNull
  public static ConversationMessageEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned View is the message root and not parent, but still uses
    // parent's layout params.
    View root = inflater.inflate(R.layout.conversation_message_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths run the same checks, so a view inflated here and one bound later fail in the same
    // way.
    return bind(root);
  }

  /**
   * A missing child ends in a NullPointerException that names its id.
   */
  @NonNull
  public static ConversationMessageEventBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it holds the id that failed.
    int id;
    // Every break leaves this block and skips the return, which leads to the single throw below.
    missingId: {
      id = R.id.event_card;
      ConstraintLayout eventCard = rootView.findViewById(id);
      if (eventCard == null) {
        break missingId;
      }

      id = R.id.event_description;
      TextView eventDescription = rootView.findViewById(id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.event_emoji;
      TextView eventEmoji = rootView.findViewById(id);
      if (eventEmoji == null) {
        break missingId;
      }

      id = R.id.event_emoji_background;
      View eventEmojiBackground = rootView.findViewById(id);
      if (eventEmojiBackground == null) {
        break missingId;
      }

      id = R.id.event_header;
      View eventHeader = rootView.findViewById(id);
      if (eventHeader == null) {
        break missingId;
      }

      id = R.id.event_info_first_line;
      TextView eventInfoFirstLine = rootView.findViewById(id);
      if (eventInfoFirstLine == null) {
        break missingId;
      }

      id = R.id.event_info_join;
      // findViewById is generic, so the assignment casts the result to JoinButton; a view of
      // another class with this id throws ClassCastException.
      JoinButton eventInfoJoin = rootView.findViewById(id);
      if (eventInfoJoin == null) {
        break missingId;
      }

      id = R.id.event_info_local;
      TextView eventInfoLocal = rootView.findViewById(id);
      if (eventInfoLocal == null) {
        break missingId;
      }

      id = R.id.event_loader;
      FrameLayout eventLoader = rootView.findViewById(id);
      if (eventLoader == null) {
        break missingId;
      }

      id = R.id.event_old;
      TextView eventOld = rootView.findViewById(id);
      if (eventOld == null) {
        break missingId;
      }

      id = R.id.event_user_image;
      UserProfileImageComponent eventUserImage = rootView.findViewById(id);
      if (eventUserImage == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have found a view; the root must also be a
      // ConstraintLayout for the cast to succeed.
      return new ConversationMessageEventBinding((ConstraintLayout) rootView, eventCard,
          eventDescription, eventEmoji, eventEmojiBackground, eventHeader, eventInfoFirstLine,
          eventInfoJoin, eventInfoLocal, eventLoader, eventOld, eventUserImage);
    }
    // The name is looked up only on failure and turns the numeric id into a readable
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
