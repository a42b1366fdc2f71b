/*
 * Wraps layout_users_joined, whose binding holds only the root. bind therefore makes no child
 * lookups and never throws for a missing id. inflate creates the tree and forwards it to bind, as
 * the other bindings do.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_users_joined: an empty ConstraintLayout root that the avatars are added to.
 */
public final class LayoutUsersJoinedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  private LayoutUsersJoinedBinding(@NonNull ConstraintLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutUsersJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_users_joined, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUsersJoinedBinding bind(@NonNull View rootView) {
    // The cast is the only check: a root that is not a ConstraintLayout raises ClassCastException.
    return new LayoutUsersJoinedBinding((ConstraintLayout) rootView);
  }
}
