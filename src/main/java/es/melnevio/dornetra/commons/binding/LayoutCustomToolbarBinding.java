/*
 * Exposes the icon view and title TextView of layout_custom_toolbar from a LinearLayout root. Use
 * inflate for a new tree or bind for one already inflated; bind looks up icon, then title, and
 * stops at the first one not found.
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
 * Binding for layout_custom_toolbar: a title and one icon in a LinearLayout row.
 */
public final class LayoutCustomToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Declared as View, so no particular widget type is required of the icon.
   */
  @NonNull
  public final View icon;

  @NonNull
  public final TextView title;

  private LayoutCustomToolbarBinding(@NonNull LinearLayout root, @NonNull View icon,
      @NonNull TextView title) {
    this.root = root;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutCustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView attaches only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.layout_custom_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomToolbarBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      // Same id name, icon, as in layout_button_join; findViewById only sees the tree under
      // rootView, so the two layouts do not clash.
      id = R.id.icon;
      View icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutCustomToolbarBinding((LinearLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
