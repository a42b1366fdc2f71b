/*
 * Holds the share button and title of the share-my-profile layout; inflate builds that tree and
 * passes it to bind, which checks both ids and returns the holder or throws naming the first one
 * not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;

public final class ShareMyProfileBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout shareButton;

  public final TextView title;

  private ShareMyProfileBinding(ConstraintLayout rootView,
      FrameLayout shareButton, TextView title) {
    this.rootView = rootView;
    this.shareButton = shareButton;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ShareMyProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets this layout's root; addView attaches it only when
    // requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_share_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareMyProfileBinding bind(View rootView) {
    // Every child is required; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.share_button;
      FrameLayout shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      // The title id comes from the com.karumi.dexter R class; only the integer matters to
      // findViewById. If share_button is also missing, the message names share_button, not title.
      id = com.karumi.dexter.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ShareMyProfileBinding((ConstraintLayout) rootView, shareButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
