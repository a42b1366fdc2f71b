/*
 * Gives typed access to the dividerView ImageView and titleView TextView of
 * layout_headers_section, from inflate or from an existing view given to bind. bind fetches the
 * children in that order and returns a holder only when both are present and the root casts to
 * LinearLayout.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_headers_section: the section title and its clickable arrow in a LinearLayout row.
 */
public final class LayoutHeadersSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Typed as ImageView, so image methods are available without a cast.
   */
  @NonNull
  public final ImageView dividerView;

  @NonNull
  public final TextView titleView;

  private LayoutHeadersSectionBinding(@NonNull LinearLayout root, @NonNull ImageView dividerView,
      @NonNull TextView titleView) {
    this.root = root;
    this.dividerView = dividerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHeadersSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; when attachToParent is true the view is added by hand,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_headers_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadersSectionBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.divider_view;
      ImageView dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      // Checked after divider_view, so when both are missing only divider_view is named.
      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new LayoutHeadersSectionBinding((LinearLayout) rootView, dividerView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
