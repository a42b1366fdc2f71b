/*
 * Wraps the handler_options layout, whose root is a ConstraintLayout holding one HandlerView and
 * three OptionWithEmoji children, and exposes each of them as a field. inflate creates the tree
 * and delegates to bind. bind checks handler, first_option, second_option and third_option in that
 * order and builds the binding only once all four are found, so a returned instance never holds a
 * null child.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.HandlerView;
import es.melnevio.dornetra.commons.OptionWithEmoji;
import es.melnevio.dornetra.commons.R;

public final class HandlerOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final HandlerView handler;

  @NonNull
  public final OptionWithEmoji firstOption;

  @NonNull
  public final OptionWithEmoji secondOption;

  @NonNull
  public final OptionWithEmoji thirdOption;

  private HandlerOptionsBinding(@NonNull ConstraintLayout root, @NonNull HandlerView handler,
      @NonNull OptionWithEmoji firstOption, @NonNull OptionWithEmoji secondOption,
      @NonNull OptionWithEmoji thirdOption) {
    this.root = root;
    this.handler = handler;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HandlerOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate step so the parent only supplies layout params during inflation;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.handler_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandlerOptionsBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookup order decides which id the exception names: with both first_option and third_option
      // absent, the check stops at first_option and reports only that one.
      id = R.id.handler;
      HandlerView handler = rootView.findViewById(id);
      if (handler == null) {
        break missingId;
      }

      id = R.id.first_option;
      OptionWithEmoji firstOption = rootView.findViewById(id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.second_option;
      OptionWithEmoji secondOption = rootView.findViewById(id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.third_option;
      OptionWithEmoji thirdOption = rootView.findViewById(id);
      if (thirdOption == null) {
        break missingId;
      }

      // The three option arguments share one type, so swapping them would still compile; the root
      // must be a ConstraintLayout or the cast throws.
      return new HandlerOptionsBinding((ConstraintLayout) rootView, handler, firstOption,
          secondOption, thirdOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
