/*
 * Holds typed references to a toolbar layout: a back arrow, its surrounding button, and a text
 * view. inflate builds the tree and passes it to bind, which looks up the three children in order
 * and either constructs the binding or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;

/**
 * A class containing a reference to the root view and all its children that have an ID.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backArrow;

  @NonNull
  public final FrameLayout backArrowButton;

  @NonNull
  public final TextView toolbarText;

  /**
   * Private, so bind is the only source of instances and all three views are already known to be
   * non-null.
   */
  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull View backArrow,
      @NonNull FrameLayout backArrowButton, @NonNull TextView toolbarText) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.backArrowButton = backArrowButton;
    this.toolbarText = toolbarText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the non-null parent only supplies layout params. The addView below
    // performs the one attach when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_view_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still holding that view's id. For example, a missing
    // back_arrow_button skips the toolbar_text lookup and is the id reported.
    missingId: {
      id = R.id.back_arrow;
      View backArrow = rootView.findViewById(id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.back_arrow_button;
      FrameLayout backArrowButton = rootView.findViewById(id);
      if (backArrowButton == null) {
        break missingId;
      }

      id = R.id.toolbar_text;
      TextView toolbarText = rootView.findViewById(id);
      if (toolbarText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException if the layout's top
      // element is of another type.
      return new ToolbarBinding((ConstraintLayout) rootView, backArrow, backArrowButton,
          toolbarText);
    }
    // Builds the package:type/entry name of the failed id, so the exception names the exact view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
