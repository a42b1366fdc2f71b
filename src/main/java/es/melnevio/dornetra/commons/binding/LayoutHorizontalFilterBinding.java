/*
 * Binds layout_horizontal_filter, giving callers its RecyclerView, stored as recycler, on a
 * FrameLayout root. inflate builds the tree and hands it to bind, which checks for that one child
 * before constructing the holder.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_horizontal_filter: the filter list inside a FrameLayout root.
 */
public final class LayoutHorizontalFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * The same view object found in the tree, not a copy, so changes made through it show on screen.
   */
  @NonNull
  public final RecyclerView recycler;

  private LayoutHorizontalFilterBinding(@NonNull FrameLayout root, @NonNull RecyclerView recycler) {
    this.root = root;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHorizontalFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView; false returns an unattached tree.
    View root = inflater.inflate(R.layout.layout_horizontal_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHorizontalFilterBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.recycler;
      // If the layout is changed so that recycler is renamed or removed, bind throws instead of
      // returning.
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      return new LayoutHorizontalFilterBinding((FrameLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
