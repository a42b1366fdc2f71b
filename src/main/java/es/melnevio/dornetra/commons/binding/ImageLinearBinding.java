/*
 * Binds a ConstraintLayout layout holding an icon, a title, a LinearLayout and a second text view.
 * bind finds the four children in a fixed order: icon, title, details layout, then the view under
 * ViewIds.title_text. The first missing child stops the search. inflate creates the layout from
 * LayoutIds.image_linear and hands it to bind, and callers read the views directly from the public
 * final fields.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class ImageLinearBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout detailsLayout;

  public final ImageView iconImage;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * The constructor takes subtitleText before titleText, the reverse of the order in which bind
   * looks them up.
   */
  private ImageLinearBinding(ConstraintLayout rootView,
      LinearLayout detailsLayout, ImageView iconImage,
      TextView subtitleText, TextView titleText) {
    this.rootView = rootView;
    this.detailsLayout = detailsLayout;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout, and each of the four child casts needs the matching
   * widget type at its id.
   */
  public static ImageLinearBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.details_icon;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.details_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.details_layout;
      LinearLayout detailsLayout = (LinearLayout) rootView.findViewById(id);
      if (detailsLayout == null) {
        break missingId;
      }

      // The view found under ViewIds.title_text becomes subtitleText, while titleText comes from
      // ViewIds.details_title.
      id = ViewIds.title_text;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ImageLinearBinding((ConstraintLayout) rootView, detailsLayout, iconImage,
          subtitleText, titleText);
    }
    // e.g. if only the details layout is absent, the first two lookups pass, id ends as
    // ViewIds.details_layout, and its resource name is what the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ImageLinearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true; bind then runs on the same
    // root either way.
    View root = inflater.inflate(LayoutIds.image_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
