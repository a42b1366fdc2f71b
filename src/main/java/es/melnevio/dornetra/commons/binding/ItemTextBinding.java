/*
 * Binds a ConstraintLayout layout containing a message TextView and a divider view. bind looks up
 * the message first and the divider second. inflate builds the layout from LayoutIds.item_text
 * before calling bind, and instances come only from these static methods because the constructor
 * is private.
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

public final class ItemTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View dividerView;

  public final TextView messageText;

  /**
   * The parameters take the message before the divider, matching the lookup order in bind but not
   * the order of the field declarations.
   */
  private ItemTextBinding(ConstraintLayout rootView, TextView messageText,
      View dividerView) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.dividerView = dividerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The divider is kept as a plain View, so only the message lookup needs a TextView at its id.
   */
  public static ItemTextBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.message_text;
      TextView messageText = (TextView) rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.item_divider;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      return new ItemTextBinding((ConstraintLayout) rootView, messageText, dividerView);
    }
    // The integer id is resolved to its resource name so the exception text reads as an
    // identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ItemTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(LayoutIds.item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
