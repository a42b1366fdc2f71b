/*
 * Binds a LinearLayout-rooted row with a caption TextView and a divider view. inflate produces the
 * row from LayoutIds.linear_item and passes it to bind. bind checks the divider, then the caption,
 * and builds the binding only when both exist; otherwise it throws a NullPointerException naming
 * the id that failed.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class LinearItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout; bind casts the root to this type, so any other root type throws
   * ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView captionText;

  public final View dividerView;

  private LinearItemBinding(LinearLayout rootView, TextView captionText,
      View dividerView) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.dividerView = dividerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run divider first and caption second, the reverse of the constructor's parameter
   * order.
   */
  public static LinearItemBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.caption_divider;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.caption_text;
      TextView captionText = (TextView) rootView.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      return new LinearItemBinding((LinearLayout) rootView, captionText, dividerView);
    }
    // e.g. a row that has the divider but no caption reaches here with id equal to
    // ViewIds.caption_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LinearItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent; attachment is decided separately below.
    View root = inflater.inflate(LayoutIds.linear_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
