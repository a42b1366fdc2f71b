/*
 * Holds the title TextView and icon ImageView of item_horizontal_filter, reached either through
 * inflate or by passing an existing view to bind. bind resolves the children in a fixed order and
 * constructs the holder only when both exist; otherwise it throws, naming the first one that is
 * absent.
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
 * Binding for item_horizontal_filter: an icon above a title in a LinearLayout root.
 */
public final class ItemHorizontalFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final ImageView iconImage;

  private ItemHorizontalFilterBinding(@NonNull LinearLayout root, @NonNull TextView filterTitle,
      @NonNull ImageView iconImage) {
    this.root = root;
    this.filterTitle = filterTitle;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemHorizontalFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so its LayoutParams apply; attachment happens next, by addView, and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_horizontal_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalFilterBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      // Checked first: if filter_title and icon_image are both absent, the error names
      // filter_title.
      id = R.id.filter_title;
      TextView filterTitle = rootView.findViewById(id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; anything else throws
      // ClassCastException.
      return new ItemHorizontalFilterBinding((LinearLayout) rootView, filterTitle, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
