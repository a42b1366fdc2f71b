/*
 * Wraps covid_badge_layout, whose binding exposes only its LinearLayout root and no child views.
 * inflate builds the tree and defers to bind, which does no lookups, so the only failure left is a
 * root that is not a LinearLayout.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for covid_badge_layout: a LinearLayout root holding the badge text.
 */
public final class CovidBadgeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private CovidBadgeLayoutBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CovidBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.covid_badge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CovidBadgeLayoutBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException for any other root type; no missing-view check applies
    // here.
    return new CovidBadgeLayoutBinding((LinearLayout) rootView);
  }
}
