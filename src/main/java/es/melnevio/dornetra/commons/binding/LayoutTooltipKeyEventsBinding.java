/*
 * Wraps the title and button of layout_tooltip_key_events in a binding that can be built only
 * through inflate or bind. inflate creates the views and forwards the root. bind requires both
 * children and throws before any binding exists if one is absent.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_tooltip_key_events: a title and a button in a LinearLayout root.
 */
public final class LayoutTooltipKeyEventsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView title;

  private LayoutTooltipKeyEventsBinding(@NonNull LinearLayout root, @NonNull Button button,
      @NonNull TextView title) {
    this.root = root;
    this.button = button;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutTooltipKeyEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters here. Whether root is attached is decided by
    // attachToParent on the next line.
    View root = inflater.inflate(R.layout.layout_tooltip_key_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTooltipKeyEventsBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // Button is looked up before title, so a tree that lacks both reports button.
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutTooltipKeyEventsBinding((LinearLayout) rootView, button, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
