/*
 * Binds a FrameLayout root and one required child of plain View type, stored as emptyView. inflate
 * creates the layout from LayoutIds.frame_view, adds it to parent if asked, then calls bind. bind
 * fails with a NullPointerException naming ViewIds.empty_view when that child cannot be found.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class FrameViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final View emptyView;

  private FrameViewBinding(FrameLayout rootView, View emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameViewBinding bind(View rootView) {
    int id = ViewIds.empty_view;
    // No cast is needed because the child is kept as a plain View, so any view type under this id
    // is accepted.
    View emptyView = rootView.findViewById(id);
    if (emptyView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FrameViewBinding((FrameLayout) rootView, emptyView);
  }

  public static FrameViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // bind runs after addView, so when attachToParent is true a missing child is reported only
    // after the root is already attached.
    View root = inflater.inflate(LayoutIds.frame_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
