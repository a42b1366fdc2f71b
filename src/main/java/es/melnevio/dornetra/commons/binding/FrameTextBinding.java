/*
 * Binds a FrameLayout-rooted layout that has a single required TextView, labelText. With one child
 * there is no labeled block: bind checks the single lookup directly and throws if it is null.
 * inflate builds the layout from LayoutIds.frame_text before delegating to bind.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class FrameTextBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView labelText;

  private FrameTextBinding(FrameLayout rootView, TextView labelText) {
    this.rootView = rootView;
    this.labelText = labelText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout; that cast happens only after the label lookup succeeds.
   */
  public static FrameTextBinding bind(View rootView) {
    int id = ViewIds.label_text;
    TextView labelText = (TextView) rootView.findViewById(id);
    if (labelText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FrameTextBinding((FrameLayout) rootView, labelText);
  }

  public static FrameTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps its layout parameters while leaving attachment to the branch
    // below.
    View root = inflater.inflate(LayoutIds.frame_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
