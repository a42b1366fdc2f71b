/*
 * Gives typed, non-null fields for the four children of the conversation_message_text layout.
 * inflate builds the message row and then calls bind, which looks up the date, the message, the
 * image and the name in that order. A missing one stops the lookup, and the error names it.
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
import es.melnevio.dornetra.commons.UserProfileImageComponent;

/**
 * Holds the views of conversation_message_text, a chat text message.
 */
public final class ConversationMessageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView message;

  @NonNull
  public final UserProfileImageComponent userImage;

  @NonNull
  public final TextView userName;

  /**
   * Reached only through bind, so all four views are already known to be non-null.
   */
  private ConversationMessageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateText, @NonNull TextView message,
      @NonNull UserProfileImageComponent userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.message = message;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationMessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row rather than parent; addView below attaches it only when the
    // caller asks.
    View root = inflater.inflate(R.layout.conversation_message_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing child ends in a NullPointerException that names its id.
   */
  @NonNull
  public static ConversationMessageTextBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break straight to the throw, with id still holding
    // the failing id.
    missingId: {
      id = R.id.date_text;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      // The id is just R.id.message, so any layout bound here must use exactly that name.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.user_image;
      UserProfileImageComponent userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root of the layout is a
      // ConstraintLayout.
      return new ConversationMessageTextBinding((ConstraintLayout) rootView, dateText, message,
          userImage, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
