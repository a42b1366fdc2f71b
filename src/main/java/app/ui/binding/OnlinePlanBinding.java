/*
 * Wraps the online plan layout, whose seven children all carry the frg_select_online_link prefix:
 * a back button, a button and its container, a divider, a label, a bordered link text and a title.
 * inflate builds the tree and passes it to bind. bind resolves the seven ids in declaration order
 * and either returns a holder with every reference set or throws naming the first id not found.
 * The holder is immutable after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dornetra.customViews.TextViewWithBorder;

import es.melnevio.dornetra.R;

public final class OnlinePlanBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View frgSelectOnlineLinkBackButton;

  public final FrameLayout frgSelectOnlineLinkButton;

  /**
   * Looked up by its own id, not reached through frgSelectOnlineLinkButton, so bind requires both
   * ids to exist regardless of how they are nested.
   */
  public final FrameLayout frgSelectOnlineLinkButtonContainer;

  public final View frgSelectOnlineLinkDivider;

  public final TextView frgSelectOnlineLinkLabel;

  /**
   * Typed as TextViewWithBorder, so the view with id frg_select_online_link_link must be that
   * class or a subclass; the implicit cast on assignment in bind throws ClassCastException
   * otherwise.
   */
  public final TextViewWithBorder frgSelectOnlineLinkLink;

  public final TextView frgSelectOnlineLinkTitle;

  private OnlinePlanBinding(ConstraintLayout rootView,
      View frgSelectOnlineLinkBackButton, FrameLayout frgSelectOnlineLinkButton,
      FrameLayout frgSelectOnlineLinkButtonContainer,
      View frgSelectOnlineLinkDivider, TextView frgSelectOnlineLinkLabel,
      TextViewWithBorder frgSelectOnlineLinkLink,
      TextView frgSelectOnlineLinkTitle) {
    this.rootView = rootView;
    this.frgSelectOnlineLinkBackButton = frgSelectOnlineLinkBackButton;
    this.frgSelectOnlineLinkButton = frgSelectOnlineLinkButton;
    this.frgSelectOnlineLinkButtonContainer = frgSelectOnlineLinkButtonContainer;
    this.frgSelectOnlineLinkDivider = frgSelectOnlineLinkDivider;
    this.frgSelectOnlineLinkLabel = frgSelectOnlineLinkLabel;
    this.frgSelectOnlineLinkLink = frgSelectOnlineLinkLink;
    this.frgSelectOnlineLinkTitle = frgSelectOnlineLinkTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static OnlinePlanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root for bind. addView
    // attaches it afterwards only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_online_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlinePlanBinding bind(View rootView) {
    // Every child is required; the id of the first missing one is reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw, with id still holding
    // the lookup that failed.
    missingId: {
      id = R.id.frg_select_online_link_back_button;
      View frgSelectOnlineLinkBackButton = rootView.findViewById(id);
      if (frgSelectOnlineLinkBackButton == null) {
        break missingId;
      }

      id = R.id.frg_select_online_link_button;
      FrameLayout frgSelectOnlineLinkButton = rootView.findViewById(id);
      if (frgSelectOnlineLinkButton == null) {
        break missingId;
      }

      id = R.id.frg_select_online_link_button_container;
      FrameLayout frgSelectOnlineLinkButtonContainer = rootView.findViewById(id);
      if (frgSelectOnlineLinkButtonContainer == null) {
        break missingId;
      }

      id = R.id.frg_select_online_link_divider;
      View frgSelectOnlineLinkDivider = rootView.findViewById(id);
      if (frgSelectOnlineLinkDivider == null) {
        break missingId;
      }

      id = R.id.frg_select_online_link_label;
      TextView frgSelectOnlineLinkLabel = rootView.findViewById(id);
      if (frgSelectOnlineLinkLabel == null) {
        break missingId;
      }

      id = R.id.frg_select_online_link_link;
      TextViewWithBorder frgSelectOnlineLinkLink = rootView.findViewById(id);
      if (frgSelectOnlineLinkLink == null) {
        break missingId;
      }

      id = R.id.frg_select_online_link_title;
      TextView frgSelectOnlineLinkTitle = rootView.findViewById(id);
      if (frgSelectOnlineLinkTitle == null) {
        break missingId;
      }

      return new OnlinePlanBinding((ConstraintLayout) rootView, frgSelectOnlineLinkBackButton,
          frgSelectOnlineLinkButton, frgSelectOnlineLinkButtonContainer, frgSelectOnlineLinkDivider,
          frgSelectOnlineLinkLabel, frgSelectOnlineLinkLink, frgSelectOnlineLinkTitle);
    }
    // For example, if the back button, button, container and divider are found but
    // frg_select_online_link_label is not, id still holds the label id here and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
