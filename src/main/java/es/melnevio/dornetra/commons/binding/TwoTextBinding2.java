/*
 * Wraps the two_text layout, a FrameLayout root with two plain views at start and end and two
 * TextViews, label and value. inflate creates the tree and delegates to bind. bind looks up
 * start_view, image, label and text in that order. It returns a binding only when all four exist,
 * and otherwise throws naming the first absent id.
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

public final class TwoTextBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View start;

  /**
   * Bound to the view with id image but typed only as View, so callers get no ImageView methods
   * without a cast.
   */
  @NonNull
  public final View end;

  @NonNull
  public final TextView label;

  /**
   * Bound to the view with id text, not to an id named value.
   */
  @NonNull
  public final TextView value;

  /**
   * start and end are both View and label and value both TextView, so swapping either pair of
   * arguments compiles and binds the wrong views.
   */
  private TwoTextBinding2(@NonNull FrameLayout root, @NonNull View start, @NonNull View end,
      @NonNull TextView label, @NonNull TextView value) {
    this.root = root;
    this.start = start;
    this.end = end;
    this.label = label;
    this.value = value;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static TwoTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate step so the parent only supplies layout params; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.two_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextBinding2 bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.start_view;
      View start = rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.image;
      View end = rootView.findViewById(id);
      if (end == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.text;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new TwoTextBinding2((FrameLayout) rootView, start, end, label, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
