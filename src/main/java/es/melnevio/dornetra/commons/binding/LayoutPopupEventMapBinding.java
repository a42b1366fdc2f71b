/*
 * Ties the four children of layout_popup_event_map to typed fields, so callers never repeat the
 * lookups. inflate builds the view tree and hands its root to bind. bind finds each child by id
 * and passes them all to the private constructor in one call, so a binding never exists with a
 * child missing. The fields are final and set once, so a binding always reflects the tree it was
 * built from.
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
 * Binding for layout_popup_event_map: a status icon on a circle beside a title and a subtitle.
 */
public final class LayoutPopupEventMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final View backgroundCircle;

  @NonNull
  public final View image;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private LayoutPopupEventMapBinding(@NonNull LinearLayout root, @NonNull View backgroundCircle,
      @NonNull View image, @NonNull TextView subTitle, @NonNull TextView title) {
    this.root = root;
    this.backgroundCircle = backgroundCircle;
    this.image = image;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutPopupEventMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout parameters of the parent's
    // kind for root. Attaching, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.layout_popup_event_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupEventMapBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // A break from any null check leaves this block and skips the return. Control then reaches the
    // throw with id set to the first child not found.
    missingId: {
      id = R.id.background_circle;
      View backgroundCircle = rootView.findViewById(id);
      if (backgroundCircle == null) {
        break missingId;
      }

      id = R.id.image;
      View image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutPopupEventMapBinding((LinearLayout) rootView, backgroundCircle, image,
          subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
