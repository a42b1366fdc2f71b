/*
 * Binds a ConstraintLayout root with six required children: five plain views and one FrameLayout.
 * bind resolves them in the order title, frame, divider, secondary, action, footer and breaks out
 * at the first that is missing. inflate builds the layout from LayoutIds.main_content and calls
 * bind. The private constructor takes the children in alphabetical field order, which differs from
 * the lookup order, so arguments must be matched by name when a child is added or removed.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class MainContentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View actionView;

  public final View dividerView;

  public final View footerView;

  /**
   * The only child with a widget type; the others are plain Views, so only its lookup can fail on
   * a wrong view class.
   */
  public final FrameLayout frameContainer;

  public final View secondaryView;

  public final View titleView;

  private MainContentBinding(ConstraintLayout rootView, View actionView,
      View dividerView, View footerView, FrameLayout frameContainer,
      View secondaryView, View titleView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.dividerView = dividerView;
    this.footerView = footerView;
    this.frameContainer = frameContainer;
    this.secondaryView = secondaryView;
    this.titleView = titleView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only one missing id is reported even if several children are absent, because the search stops
   * at the first failure.
   */
  public static MainContentBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.main_title;
      View titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.main_frame;
      // The cast comes before the null check; casting null yields null, so a missing frame still
      // reaches the break.
      FrameLayout frameContainer = (FrameLayout) rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.main_divider;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.main_secondary;
      View secondaryView = rootView.findViewById(id);
      if (secondaryView == null) {
        break missingId;
      }

      id = ViewIds.main_action;
      View actionView = rootView.findViewById(id);
      if (actionView == null) {
        break missingId;
      }

      id = ViewIds.main_footer;
      View footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      return new MainContentBinding((ConstraintLayout) rootView, actionView, dividerView,
          footerView, frameContainer, secondaryView, titleView);
    }
    // e.g. when title, frame and divider exist but the secondary view does not, id is
    // ViewIds.main_secondary, and the action and footer are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MainContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // bind is called whether or not the root was attached, so the returned binding always wraps
    // this freshly inflated root.
    View root = inflater.inflate(LayoutIds.main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
