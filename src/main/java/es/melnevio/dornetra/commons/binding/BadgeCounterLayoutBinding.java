/*
 * Gives typed access to the counter TextView of badge_counter_layout, either by inflating the
 * layout or by wrapping a view already inflated. Both routes end in bind, which looks up the child
 * and only then builds the immutable holder.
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

/**
 * Binding for badge_counter_layout: the count text inside a FrameLayout root.
 */
public final class BadgeCounterLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView counter;

  /**
   * Private: instances come only from bind, so both fields are always non-null views from the same
   * tree.
   */
  private BadgeCounterLayoutBinding(@NonNull FrameLayout root, @NonNull TextView counter) {
    this.root = root;
    this.counter = counter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BadgeCounterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false still lets parent supply LayoutParams; attaching
    // is done by hand below, and asking to attach with a null parent fails at addView.
    View root = inflater.inflate(R.layout.badge_counter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeCounterLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.counter;
      TextView counter = rootView.findViewById(id);
      if (counter == null) {
        break missingId;
      }

      return new BadgeCounterLayoutBinding((FrameLayout) rootView, counter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
