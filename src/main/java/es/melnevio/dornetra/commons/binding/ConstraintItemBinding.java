/*
 * Wraps a ConstraintLayout-rooted layout and exposes its separator view and the text view found
 * under ViewIds.title_text as separatorView and valueText. inflate creates the layout from
 * LayoutIds.constraint_item and passes it to bind, which finds both children or throws before
 * anything is built.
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

public final class ConstraintItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View separatorView;

  public final TextView valueText;

  private ConstraintItemBinding(ConstraintLayout rootView, View separatorView,
      TextView valueText) {
    this.rootView = rootView;
    this.separatorView = separatorView;
    this.valueText = valueText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The separator is looked up first, so when both children are absent the message names the
   * separator; the root must be a ConstraintLayout for the final cast to succeed.
   */
  public static ConstraintItemBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.separator;
      View separatorView = rootView.findViewById(id);
      if (separatorView == null) {
        break missingId;
      }

      id = ViewIds.title_text;
      TextView valueText = (TextView) rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      return new ConstraintItemBinding((ConstraintLayout) rootView, separatorView, valueText);
    }
    // id is whichever id last failed its lookup, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ConstraintItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout parameters only; the addView below attaches the root when asked.
    View root = inflater.inflate(LayoutIds.constraint_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
