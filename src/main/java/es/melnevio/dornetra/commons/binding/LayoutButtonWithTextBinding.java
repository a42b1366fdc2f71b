/*
 * Gives callers the buttonText label and the progress ProgressBar of layout_button_with_text,
 * wrapped in a typed holder whose root is a FrameLayout. inflate builds the tree and passes it to
 * bind, which must find both children before the holder exists; the first absent one is reported
 * by name.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_button_with_text: the button label and its progress indicator inside a FrameLayout root.
 */
public final class LayoutButtonWithTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView buttonText;

  /**
   * Set once in the constructor and never reassigned.
   */
  @NonNull
  public final ProgressBar progress;

  private LayoutButtonWithTextBinding(@NonNull FrameLayout root, @NonNull TextView buttonText,
      @NonNull ProgressBar progress) {
    this.root = root;
    this.buttonText = buttonText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutButtonWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the view is attached by addView instead, which throws on a
    // null parent.
    View root = inflater.inflate(R.layout.layout_button_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonWithTextBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_text;
      TextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      // Example: with button_text present and progress missing, the exception names the progress
      // id.
      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // Casting to FrameLayout fails with ClassCastException if the inflated root has another
      // type.
      return new LayoutButtonWithTextBinding((FrameLayout) rootView, buttonText, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
