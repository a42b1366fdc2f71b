/*
 * Binds layout_next_confirm_buton, returning typed references to its ButtonWithText and a divider
 * view on a LinearLayout root. inflate builds the views and defers to bind, which looks up button
 * before divider and throws on the first absent one.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.ButtonWithText;
import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_next_confirm_buton: a divider above a ButtonWithText in a LinearLayout root.
 */
public final class LayoutNextConfirmButonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * A custom ButtonWithText, so the lookup result is assigned straight to that type; a view of
   * another class under this id fails with ClassCastException.
   */
  @NonNull
  public final ButtonWithText button;

  @NonNull
  public final View divider;

  private LayoutNextConfirmButonBinding(@NonNull LinearLayout root, @NonNull ButtonWithText button,
      @NonNull View divider) {
    this.root = root;
    this.button = button;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutNextConfirmButonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the next step attaches by hand, which needs a parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_next_confirm_buton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNextConfirmButonBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button;
      ButtonWithText button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // Only plain View is required here, so any widget with this id satisfies the lookup.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      return new LayoutNextConfirmButonBinding((LinearLayout) rootView, button, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
