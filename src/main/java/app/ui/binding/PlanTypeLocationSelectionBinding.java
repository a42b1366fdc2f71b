/*
 * Gives typed access to a layout with two ImageWithTitleSubtitleView buttons, each with its own
 * MaterialCardView container, plus a divider and a title. inflate creates the tree and calls bind,
 * which resolves the six ids in order. bind either returns the holder or throws naming the first
 * id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.ImageWithTitleSubtitleView;

public final class PlanTypeLocationSelectionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageWithTitleSubtitleView button1;

  public final ImageWithTitleSubtitleView button2;

  /**
   * Bound by its own id from the root, not through button1, so bind does not depend on how the
   * card and button are nested.
   */
  public final MaterialCardView containerButton1;

  public final MaterialCardView containerButton2;

  public final View divider;

  public final TextView title;

  private PlanTypeLocationSelectionBinding(ConstraintLayout rootView,
      ImageWithTitleSubtitleView button1, ImageWithTitleSubtitleView button2,
      MaterialCardView containerButton1, MaterialCardView containerButton2,
      View divider, TextView title) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.containerButton1 = containerButton1;
    this.containerButton2 = containerButton2;
    this.divider = divider;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PlanTypeLocationSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_plan_type_location_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlanTypeLocationSelectionBinding bind(View rootView) {
    // Every child is required; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.button1;
      ImageWithTitleSubtitleView button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      ImageWithTitleSubtitleView button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.container_button1;
      MaterialCardView containerButton1 = rootView.findViewById(id);
      if (containerButton1 == null) {
        break missingId;
      }

      id = R.id.container_button2;
      MaterialCardView containerButton2 = rootView.findViewById(id);
      if (containerButton2 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // The title id comes from the com.karumi.dexter R class rather than the app's R.
      // findViewById compares integer ids only, so the lookup matches whichever view in this tree
      // carries that integer.
      id = com.karumi.dexter.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; a root that is not a ConstraintLayout fails on
      // this cast with ClassCastException.
      return new PlanTypeLocationSelectionBinding((ConstraintLayout) rootView, button1, button2,
          containerButton1, containerButton2, divider, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
