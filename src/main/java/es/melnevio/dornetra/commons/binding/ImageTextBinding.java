/*
 * Binds a ConstraintLayout layout with an icon and a caption, and exposes the root twice: through
 * getRoot and as the public field contentLayout. bind casts the root before any lookup, so a wrong
 * root type fails with ClassCastException even when both children exist. inflate builds from
 * LayoutIds.image_text and delegates to bind.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class ImageTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView captionText;

  /**
   * Refers to the same object as rootView, because bind passes the root in both positions.
   */
  public final ConstraintLayout contentLayout;

  public final ImageView iconImage;

  private ImageTextBinding(ConstraintLayout rootView, TextView captionText,
      ConstraintLayout contentLayout, ImageView iconImage) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The cast to ConstraintLayout happens first, so the root type is checked before the children.
   */
  public static ImageTextBinding bind(View rootView) {
    // The root itself is also exposed as the content layout.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.image_icon;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.image_caption;
      TextView captionText = (TextView) rootView.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      // rootView is cast again here; both casts yield the same reference, so contentLayout and
      // getRoot() return one object.
      return new ImageTextBinding((ConstraintLayout) rootView, captionText,
          contentLayout, iconImage);
    }
    // e.g. with the icon missing, id stays ViewIds.image_icon and the caption is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ImageTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attachment to parent is done by addView rather than by the
    // inflater.
    View root = inflater.inflate(LayoutIds.image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
