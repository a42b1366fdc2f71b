/*
 * Wraps the title_subtitle layout, a FrameLayout root holding two TextViews, and exposes them as
 * title and subtitle. inflate creates the tree and delegates to bind. bind resolves heading and
 * then text, and builds the binding only when both exist.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

public final class TitleSubtitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Bound to the view with id heading.
   */
  @NonNull
  public final TextView title;

  /**
   * Bound to the view with id text, not to an id named subtitle.
   */
  @NonNull
  public final TextView subtitle;

  private TitleSubtitleBinding(@NonNull FrameLayout root, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.root = root;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static TitleSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so the parent only lends layout params; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.title_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleSubtitleBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.heading;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.text;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout; title and subtitle share a type, so swapping them here
      // would compile.
      return new TitleSubtitleBinding((FrameLayout) rootView, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
