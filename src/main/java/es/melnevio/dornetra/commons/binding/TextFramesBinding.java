/*
 * Binds a ConstraintLayout layout with a title TextView and two FrameLayouts, top and bottom. bind
 * resolves the title, then the top frame, then the bottom frame, stopping at the first missing
 * one. inflate builds the layout from LayoutIds.text_frames and delegates to bind, and the final
 * fields keep the frames as the same objects for the life of the binding.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class TextFramesBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout frameBottom;

  public final FrameLayout frameTop;

  public final TextView titleText;

  /**
   * The constructor takes the bottom frame before the top one, following field order rather than
   * lookup order.
   */
  private TextFramesBinding(ConstraintLayout rootView, FrameLayout frameBottom,
      FrameLayout frameTop, TextView titleText) {
    this.rootView = rootView;
    this.frameBottom = frameBottom;
    this.frameTop = frameTop;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * All three children must be present, and the root must be a ConstraintLayout for the cast at
   * the return.
   */
  public static TextFramesBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.frame_top;
      FrameLayout frameTop = (FrameLayout) rootView.findViewById(id);
      if (frameTop == null) {
        break missingId;
      }

      id = ViewIds.frame_bottom;
      FrameLayout frameBottom = (FrameLayout) rootView.findViewById(id);
      if (frameBottom == null) {
        break missingId;
      }

      return new TextFramesBinding((ConstraintLayout) rootView, frameBottom, frameTop, titleText);
    }
    // e.g. a layout with the title and top frame but no bottom frame ends here with id equal to
    // ViewIds.frame_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TextFramesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the caller receives a detached root and attaches it itself.
    View root = inflater.inflate(LayoutIds.text_frames, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
