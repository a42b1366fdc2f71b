/*
 * Wraps the next_confirm layout, a ConstraintLayout root with a container view, an image, a
 * NextConfirmButton and two texts, and exposes each of them as a non-null field. inflate creates
 * the tree and passes it to bind. bind looks up container, image, confirm_button, title and text
 * in that order and throws with the resource name of the first that is absent. If every lookup
 * succeeds, it builds the binding.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.NextConfirmButton;
import es.melnevio.dornetra.commons.R;

public final class NextConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Bound to the view with id container, not to an id named overlay.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView image;

  @NonNull
  public final NextConfirmButton confirmButton;

  @NonNull
  public final TextView title;

  /**
   * Bound to the view with id text, not to an id named subtitle.
   */
  @NonNull
  public final TextView subtitle;

  /**
   * title and subtitle are both TextView, so swapping their arguments would compile and bind each
   * text to the other field.
   */
  private NextConfirmBinding(@NonNull ConstraintLayout root, @NonNull View overlay,
      @NonNull ImageView image, @NonNull NextConfirmButton confirmButton,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.root = root;
    this.overlay = overlay;
    this.image = image;
    this.confirmButton = confirmButton;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NextConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so the parent only provides layout params; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.next_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextConfirmBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.container;
      View overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      NextConfirmButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.text;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new NextConfirmBinding((ConstraintLayout) rootView, overlay, image, confirmButton,
          title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
