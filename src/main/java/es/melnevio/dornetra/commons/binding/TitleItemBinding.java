/*
 * Binds a ConstraintLayout layout with a separator view and a subtitle TextView. inflate builds
 * from LayoutIds.title_item and calls bind. bind checks the separator first and the subtitle
 * second, and hands both to the private constructor only when neither is null.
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

public final class TitleItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View separatorView;

  public final TextView subtitleText;

  private TitleItemBinding(ConstraintLayout rootView, View separatorView,
      TextView subtitleText) {
    this.rootView = rootView;
    this.separatorView = separatorView;
    this.subtitleText = subtitleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout; the separator is kept as a plain View, so any view type
   * is accepted under its id.
   */
  public static TitleItemBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.separator;
      View separatorView = rootView.findViewById(id);
      if (separatorView == null) {
        break missingId;
      }

      id = ViewIds.subtitle_text;
      // Only this lookup carries a cast, so it is the only one that can throw ClassCastException.
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      return new TitleItemBinding((ConstraintLayout) rootView, separatorView, subtitleText);
    }
    // The id left in place names the first child that was not found, e.g. ViewIds.subtitle_text
    // when only the separator exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TitleItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters even when the root is not attached to it.
    View root = inflater.inflate(LayoutIds.title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
