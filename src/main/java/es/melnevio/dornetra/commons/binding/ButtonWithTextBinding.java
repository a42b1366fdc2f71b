/*
 * Inflates or wraps the button_with_text layout and exposes its overlay view and its
 * ButtonWithText as non-null fields. inflate builds the view tree and passes its root to bind,
 * which looks up overlay and then button, and either returns a binding holding both or throws with
 * the resource name of the first id it could not find.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.ButtonWithText;
import es.melnevio.dornetra.commons.R;

public final class ButtonWithTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View overlay;

  @NonNull
  public final ButtonWithText button;

  private ButtonWithTextBinding(@NonNull FrameLayout root, @NonNull View overlay,
      @NonNull ButtonWithText button) {
    this.root = root;
    this.overlay = overlay;
    this.button = button;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent's layout params apply to the new
    // root, while adding it stays under the caller's control; when attachToParent is true, parent
    // must be non-null because it is used right away.
    View root = inflater.inflate(R.layout.button_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWithTextBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.overlay;
      View overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.button;
      ButtonWithText button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a tree whose root is some other type fails
      // with ClassCastException rather than with the missing-id message.
      return new ButtonWithTextBinding((FrameLayout) rootView, overlay, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
