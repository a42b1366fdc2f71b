/*
 * Binds the title text of social_mode_layout and the two views that frame it to fields under a
 * FrameLayout root. inflate and bind both end in a single call to the private constructor, made
 * only once all three children are found. Otherwise bind throws with the missing id, and the
 * fields never change after construction.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for social_mode_layout: a title over its background and border in a FrameLayout root.
 */
public final class SocialModeLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * A plain View under R.id.title_background, so a view of any type fits.
   */
  @NonNull
  public final View titleBackground;

  @NonNull
  public final View titleBackgroundBorder;

  /**
   * The only TextView here, so a title_text id on a widget that is not a TextView fails bind with
   * ClassCastException.
   */
  @NonNull
  public final TextView titleText;

  private SocialModeLayoutBinding(@NonNull FrameLayout root, @NonNull View titleBackground,
      @NonNull View titleBackgroundBorder, @NonNull TextView titleText) {
    this.root = root;
    this.titleBackground = titleBackground;
    this.titleBackgroundBorder = titleBackgroundBorder;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SocialModeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false. The inflater then builds root without
    // layout parameters of any parent's kind.
    View root = inflater.inflate(R.layout.social_mode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialModeLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // The lookups run in the order title_background, title_background_border, title_text. For a
    // tree missing only the border, id equals R.id.title_background_border when the block is left.
    missingId: {
      id = R.id.title_background;
      View titleBackground = rootView.findViewById(id);
      if (titleBackground == null) {
        break missingId;
      }

      id = R.id.title_background_border;
      View titleBackgroundBorder = rootView.findViewById(id);
      if (titleBackgroundBorder == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new SocialModeLayoutBinding((FrameLayout) rootView, titleBackground,
          titleBackgroundBorder, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
