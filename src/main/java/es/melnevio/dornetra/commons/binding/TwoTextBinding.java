/*
 * Binds a ConstraintLayout layout with a divider view and two TextViews, primary and secondary.
 * bind checks the divider, then the primary text, then the secondary text, and creates the binding
 * only when all three are found. inflate builds the layout from LayoutIds.two_text and calls bind.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class TwoTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View dividerView;

  public final TextView primaryText;

  public final TextView secondaryText;

  /**
   * Here the parameter order matches both the field order and the lookup order.
   */
  private TwoTextBinding(ConstraintLayout rootView, View dividerView,
      TextView primaryText, TextView secondaryText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout, and the two text lookups need TextViews at their ids.
   */
  public static TwoTextBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.pair_divider;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      TextView primaryText = (TextView) rootView.findViewById(id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      TextView secondaryText = (TextView) rootView.findViewById(id);
      if (secondaryText == null) {
        break missingId;
      }

      return new TwoTextBinding((ConstraintLayout) rootView, dividerView, primaryText,
          secondaryText);
    }
    // e.g. with the divider and primary text present but the secondary absent, id is
    // ViewIds.secondary_text and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TwoTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView is called on it
    // otherwise.
    View root = inflater.inflate(LayoutIds.two_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
