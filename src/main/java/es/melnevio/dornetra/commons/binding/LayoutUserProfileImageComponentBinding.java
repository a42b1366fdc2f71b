/*
 * Gives typed access to the five children of layout_user_profile_image_component under a
 * FrameLayout root. inflate inflates the layout and forwards it to bind. bind searches for each id
 * in turn and passes the views to the private constructor, or throws naming the first absent id.
 * The binding holds no state beyond these references and never changes them.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_user_profile_image_component: the image, the letter on its coloured background and the loader.
 */
public final class LayoutUserProfileImageComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View backgroundColor;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userNameLetter;

  @NonNull
  public final FrameLayout userNoImage;

  private LayoutUserProfileImageComponentBinding(@NonNull FrameLayout root,
      @NonNull View backgroundColor, @NonNull ProgressBar loader, @NonNull ImageView userImage,
      @NonNull TextView userNameLetter, @NonNull FrameLayout userNoImage) {
    this.root = root;
    this.backgroundColor = backgroundColor;
    this.loader = loader;
    this.userImage = userImage;
    this.userNameLetter = userNameLetter;
    this.userNoImage = userNoImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutUserProfileImageComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_user_profile_image_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserProfileImageComponentBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // The checks run in the order background_color, loader, user_image, user_name_letter,
    // user_no_image. If loader and user_image are both absent, the message names loader.
    missingId: {
      id = R.id.background_color;
      View backgroundColor = rootView.findViewById(id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.user_image;
      ImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name_letter;
      TextView userNameLetter = rootView.findViewById(id);
      if (userNameLetter == null) {
        break missingId;
      }

      id = R.id.user_no_image;
      FrameLayout userNoImage = rootView.findViewById(id);
      if (userNoImage == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout, with all children present,
      // throws ClassCastException here rather than the missing-view exception.
      return new LayoutUserProfileImageComponentBinding((FrameLayout) rootView, backgroundColor,
          loader, userImage, userNameLetter, userNoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
