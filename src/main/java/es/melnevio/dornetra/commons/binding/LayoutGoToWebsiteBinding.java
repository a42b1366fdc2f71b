/*
 * Wraps layout_go_to_website and exposes its one TextView, gotowebsiteTitle. inflate produces the
 * view tree and delegates to bind, which refuses to build the holder unless that TextView is
 * present and the root is a LinearLayout.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_go_to_website: the link label of a LinearLayout row.
 */
public final class LayoutGoToWebsiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView gotowebsiteTitle;

  /**
   * Reachable only through bind, which has already checked the argument.
   */
  private LayoutGoToWebsiteBinding(@NonNull LinearLayout root, @NonNull TextView gotowebsiteTitle) {
    this.root = root;
    this.gotowebsiteTitle = gotowebsiteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutGoToWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater without attaching yields the right LayoutParams; the explicit
    // addView keeps attachment optional.
    View root = inflater.inflate(R.layout.layout_go_to_website, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGoToWebsiteBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.gotowebsite_title;
      TextView gotowebsiteTitle = rootView.findViewById(id);
      if (gotowebsiteTitle == null) {
        break missingId;
      }

      return new LayoutGoToWebsiteBinding((LinearLayout) rootView, gotowebsiteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message ends with the resource name of the absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
