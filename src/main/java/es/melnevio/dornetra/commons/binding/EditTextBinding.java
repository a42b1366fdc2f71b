/*
 * Binds an input layout: a ConstraintLayout root with a divider view and an EditText. inflate
 * builds it from LayoutIds.edit_text and calls bind. bind resolves the divider, then the EditText,
 * and calls the private constructor only once both are non-null, so a returned binding never holds
 * a null child.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class EditTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View dividerView;

  public final EditText inputText;

  private EditTextBinding(ConstraintLayout rootView, View dividerView,
      EditText inputText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.inputText = inputText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * findViewById searches rootView and its descendants; a view under ViewIds.input_text that is
   * not an EditText makes the cast throw ClassCastException rather than the missing-view error.
   */
  public static EditTextBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.input_divider;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.input_text;
      EditText inputText = (EditText) rootView.findViewById(id);
      if (inputText == null) {
        break missingId;
      }

      return new EditTextBinding((ConstraintLayout) rootView, dividerView, inputText);
    }
    // On failure the message carries the resource name of the absent id, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static EditTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false the root is returned detached, and parent may be null.
    View root = inflater.inflate(LayoutIds.edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
