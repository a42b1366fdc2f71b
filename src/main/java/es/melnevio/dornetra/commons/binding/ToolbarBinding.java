/*
 * Binds a layout whose root is an appcompat Toolbar, holding a FrameLayout and a title TextView.
 * bind finds the frame under ViewIds.separator and the title under ViewIds.title_text, in that
 * order, and throws when either is absent. inflate builds the layout from LayoutIds.toolbar and
 * passes the root to bind.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class ToolbarBinding implements ViewBinding {
  /**
   * getRoot returns this with the Toolbar type, so callers can use toolbar methods without
   * casting.
   */
  private final Toolbar rootView;

  public final FrameLayout contentFrame;

  public final TextView titleText;

  private ToolbarBinding(Toolbar rootView, FrameLayout contentFrame,
      TextView titleText) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.titleText = titleText;
  }

  @Override
  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * rootView must be a Toolbar, or the cast on return throws ClassCastException after both lookups
   * succeed.
   */
  public static ToolbarBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.separator;
      // The view under this id must be a FrameLayout, or the cast throws ClassCastException.
      FrameLayout contentFrame = (FrameLayout) rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ToolbarBinding((Toolbar) rootView, contentFrame, titleText);
    }
    // e.g. when the frame exists but the title does not, id is ViewIds.title_text here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
