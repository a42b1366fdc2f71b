/*
 * Exposes iconImage, subTitle and title from layout_image_with_title_subtitle inside a
 * LinearLayout root. Both entry points finish in bind, which looks the three children up one after
 * another and builds the holder only when all are found. The first missing child ends the search,
 * so later ones are not checked.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_image_with_title_subtitle: an icon beside a title and a subtitle in a LinearLayout row.
 */
public final class LayoutImageWithTitleSubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private; every instance comes from bind with all three views already verified.
   */
  private LayoutImageWithTitleSubtitleBinding(@NonNull LinearLayout root,
      @NonNull ImageView iconImage, @NonNull TextView subTitle, @NonNull TextView title) {
    this.root = root;
    this.iconImage = iconImage;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutImageWithTitleSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView step decides that, and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_image_with_title_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageWithTitleSubtitleBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      // Example: if icon_image is found and sub_title is missing, the search stops here and the
      // error names sub_title even if title is missing too.
      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root has another type.
      return new LayoutImageWithTitleSubtitleBinding((LinearLayout) rootView, iconImage, subTitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
