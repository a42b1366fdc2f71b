/*
 * Binds a layout that has no child views by id. bind only casts the given view to
 * ConstraintLayout, so it never throws for a missing child, and only a root of another type fails,
 * with ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;

/**
 * Holds the views of myzone_new_community_holder, the row that leads to the communities; the whole
 * row is the action.
 */
public final class MyzoneNewCommunityHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MyzoneNewCommunityHolderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyzoneNewCommunityHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the row itself comes back; it is added to parent only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.myzone_new_community_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyzoneNewCommunityHolderBinding bind(@NonNull View rootView) {
    // No lookups are done, so any view that is a ConstraintLayout binds.
    return new MyzoneNewCommunityHolderBinding((ConstraintLayout) rootView);
  }
}
