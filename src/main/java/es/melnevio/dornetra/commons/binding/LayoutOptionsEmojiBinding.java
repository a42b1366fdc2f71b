/*
 * Exposes emojiOption, subtitleOption and titleOption, all TextViews, from layout_options_emoji.
 * inflate creates the tree and passes it to bind, which resolves emoji_option, subtitle_option and
 * title_option in that order and constructs the holder only when all three exist on a LinearLayout
 * root.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_options_emoji: an emoji beside a title and a subtitle in a LinearLayout row.
 */
public final class LayoutOptionsEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * A TextView, so the emoji is shown as text rather than as an image.
   */
  @NonNull
  public final TextView emojiOption;

  @NonNull
  public final TextView subtitleOption;

  @NonNull
  public final TextView titleOption;

  private LayoutOptionsEmojiBinding(@NonNull LinearLayout root, @NonNull TextView emojiOption,
      @NonNull TextView subtitleOption, @NonNull TextView titleOption) {
    this.root = root;
    this.emojiOption = emojiOption;
    this.subtitleOption = subtitleOption;
    this.titleOption = titleOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutOptionsEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root parent-derived LayoutParams; attaching stays
    // a separate, explicit step.
    View root = inflater.inflate(R.layout.layout_options_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOptionsEmojiBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.emoji_option;
      TextView emojiOption = rootView.findViewById(id);
      if (emojiOption == null) {
        break missingId;
      }

      // Reached only after emoji_option is found; if subtitle_option is missing, id names it in
      // the error and title_option is never checked.
      id = R.id.subtitle_option;
      TextView subtitleOption = rootView.findViewById(id);
      if (subtitleOption == null) {
        break missingId;
      }

      id = R.id.title_option;
      TextView titleOption = rootView.findViewById(id);
      if (titleOption == null) {
        break missingId;
      }

      return new LayoutOptionsEmojiBinding((LinearLayout) rootView, emojiOption, subtitleOption,
          titleOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException carrying the missing id's resource name, never a partially built
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
