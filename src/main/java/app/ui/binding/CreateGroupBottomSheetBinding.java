/*
 * Holds typed references to the create group bottom sheet: a title, a handler view, and two
 * options, each with an emoji text, a title text and a clickable view. inflate creates the tree
 * from its layout and hands it to bind. bind resolves the eight required children by id in a fixed
 * order and either builds the immutable binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.HandlerView;

/**
 * A class containing a reference to the root view and all its children that have an ID.
 */
public final class CreateGroupBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emojiOption1;

  @NonNull
  public final TextView emojiOption2;

  @NonNull
  public final HandlerView handlerView;

  @NonNull
  public final View option1Button;

  @NonNull
  public final View option2Button;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleOption1;

  @NonNull
  public final TextView titleOption2;

  /**
   * Private, so callers obtain instances only through bind or inflate, after every view has been
   * checked non-null.
   */
  private CreateGroupBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emojiOption1, @NonNull TextView emojiOption2,
      @NonNull HandlerView handlerView, @NonNull View option1Button, @NonNull View option2Button,
      @NonNull TextView title, @NonNull TextView titleOption1, @NonNull TextView titleOption2) {
    this.rootView = rootView;
    this.emojiOption1 = emojiOption1;
    this.emojiOption2 = emojiOption2;
    this.handlerView = handlerView;
    this.option1Button = option1Button;
    this.option2Button = option2Button;
    this.title = title;
    this.titleOption1 = titleOption1;
    this.titleOption2 = titleOption2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so a non-null parent only shapes the root's layout params.
    // A true attachToParent then calls addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_create_group_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block ends in a return, so the code after it runs only when a break leaves
    // early because a lookup returned null.
    missingId: {
      id = R.id.emoji_option_1;
      TextView emojiOption1 = rootView.findViewById(id);
      if (emojiOption1 == null) {
        break missingId;
      }

      id = R.id.emoji_option_2;
      TextView emojiOption2 = rootView.findViewById(id);
      if (emojiOption2 == null) {
        break missingId;
      }

      id = R.id.handlerView;
      HandlerView handlerView = rootView.findViewById(id);
      if (handlerView == null) {
        break missingId;
      }

      id = R.id.option_1_button;
      View option1Button = rootView.findViewById(id);
      if (option1Button == null) {
        break missingId;
      }

      id = R.id.option_2_button;
      View option2Button = rootView.findViewById(id);
      if (option2Button == null) {
        break missingId;
      }

      // This id is read from a different R class than the other lookups. The lookup succeeds only
      // if the layout's title view carries that same id value.
      id = com.karumi.dexter.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_option_1;
      TextView titleOption1 = rootView.findViewById(id);
      if (titleOption1 == null) {
        break missingId;
      }

      id = R.id.title_option_2;
      TextView titleOption2 = rootView.findViewById(id);
      if (titleOption2 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root is cast to ConstraintLayout, which
      // throws ClassCastException if the layout's top element is of another type.
      return new CreateGroupBottomSheetBinding((ConstraintLayout) rootView, emojiOption1,
          emojiOption2, handlerView, option1Button, option2Button, title, titleOption1,
          titleOption2);
    }
    // id still holds the failed lookup's id. For example, if option_2_button is missing, the
    // titles after it are never checked and the name ends with id/option_2_button.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException, so the first missing view in lookup order surfaces
    // immediately instead of as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
