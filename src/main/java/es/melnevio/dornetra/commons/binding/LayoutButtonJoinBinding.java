/*
 * Binds layout_button_join and exposes two children: icon, kept as a plain View, and message, a
 * TextView. bind finds them in that order and, if either is missing, throws with the name of the
 * first gap; inflate always routes through bind.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_button_join: the join icon and its text in a LinearLayout row.
 */
public final class LayoutButtonJoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Typed only as View, so callers needing image methods must cast it themselves.
   */
  @NonNull
  public final View icon;

  @NonNull
  public final TextView message;

  private LayoutButtonJoinBinding(@NonNull LinearLayout root, @NonNull View icon,
      @NonNull TextView message) {
    this.root = root;
    this.icon = icon;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutButtonJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the optional addView below keeps attachment a separate
    // step.
    View root = inflater.inflate(R.layout.layout_button_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonJoinBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.icon;
      View icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // Reached only when icon was found; a missing message then leaves id pointing at
      // R.id.message for the error.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      return new LayoutButtonJoinBinding((LinearLayout) rootView, icon, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
