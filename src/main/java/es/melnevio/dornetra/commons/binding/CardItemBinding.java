/*
 * Holds typed references to a card layout's root and its icon, label and overlay children, so
 * callers reach them without repeated lookups. inflate builds the layout from LayoutIds.card_item
 * and hands the new root to bind. bind resolves all three children before the constructor stores
 * them. The constructor is private, so these two static methods are the only way to get an
 * instance, and the final fields keep pointing at the views the binding was made from.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class CardItemBinding implements ViewBinding {
  /**
   * Kept private and typed as MaterialCardView; getRoot returns it with that narrower type than
   * the interface's View.
   */
  private final MaterialCardView rootView;

  public final ImageView iconImage;

  public final TextView labelText;

  public final View overlayView;

  private CardItemBinding(MaterialCardView rootView, ImageView iconImage,
      TextView labelText, View overlayView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.overlayView = overlayView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * rootView must be a MaterialCardView, or the cast on return throws ClassCastException; lookups
   * run in the order icon, label, overlay.
   */
  public static CardItemBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.card_icon;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.card_label;
      TextView labelText = (TextView) rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.card_overlay;
      View overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      return new CardItemBinding((MaterialCardView) rootView, iconImage, labelText, overlayView);
    }
    // Only reached through a break, so id still holds the id whose lookup returned null; e.g. if
    // the icon is found but the label is not, id is ViewIds.card_label and its resource name goes
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CardItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with false while still passing parent lets the inflater take layout parameters
    // from parent, and the child is added explicitly below; with attachToParent true, parent must
    // not be null or addView throws NullPointerException.
    View root = inflater.inflate(LayoutIds.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
