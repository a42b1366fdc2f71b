/*
 * Binds a small event card layout, exposing its emoji, date, unread-message indicator and title
 * text views plus the root itself. inflate inflates the layout and delegates to bind, which
 * resolves the four text views, fails on the first missing one and otherwise builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.melnevio.dornetra.R;

import androidx.viewbinding.ViewBinding;

public final class EventProfileViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emoji;

  @NonNull
  public final TextView eventDate;

  /**
   * Same object as rootView, exposed a second time under this public name.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView newMessageNotification;

  @NonNull
  public final TextView title;

  private EventProfileViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emoji,
      @NonNull TextView eventDate, @NonNull ConstraintLayout container,
      @NonNull TextView newMessageNotification, @NonNull TextView title) {
    this.rootView = rootView;
    this.emoji = emoji;
    this.eventDate = eventDate;
    this.container = container;
    this.newMessageNotification = newMessageNotification;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the card root itself while parent still supplies layout params; a
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_event_profile_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventProfileViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out with id naming the failing view; for example, if title is
    // missing, the three earlier lookups succeed and the error names R.id.title.
    missingId: {
      id = R.id.emoji;
      TextView emoji = rootView.findViewById(id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.event_date;
      TextView eventDate = rootView.findViewById(id);
      if (eventDate == null) {
        break missingId;
      }

      // No lookup is needed because the root is used directly, so container can never be the
      // missing view; a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.new_message_notification;
      TextView newMessageNotification = rootView.findViewById(id);
      if (newMessageNotification == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving container and getRoot the same instance.
      return new EventProfileViewBinding((ConstraintLayout) rootView, emoji, eventDate, container,
          newMessageNotification, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
