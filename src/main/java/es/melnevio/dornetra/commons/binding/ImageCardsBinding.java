/*
 * Wraps the image_cards layout, a FrameLayout root holding a ConstraintLayout, two
 * MaterialCardView cards with an ImageWithTitleSubtitleView each, a divider view and a caption
 * text. inflate creates the tree and hands it to bind. bind resolves seven ids in a fixed order
 * and stops at the first absent one, throwing with its resource name. A binding is built only
 * after every lookup succeeded, so its fields never hold null.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.melnevio.dornetra.commons.ImageWithTitleSubtitleView;
import es.melnevio.dornetra.commons.R;

public final class ImageCardsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final ImageWithTitleSubtitleView firstItem;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final ImageWithTitleSubtitleView secondItem;

  /**
   * Bound to the view with id text; the field name and the id differ.
   */
  @NonNull
  public final TextView caption;

  /**
   * Bound to the view with id overlay, not to an id named divider.
   */
  @NonNull
  public final View divider;

  /**
   * Arguments follow the lookup order in bind, not the order the fields are declared in. firstItem
   * and secondItem share a type, as do firstCard and secondCard, so swapping either pair would
   * compile and silently bind the wrong views.
   */
  private ImageCardsBinding(@NonNull FrameLayout root, @NonNull ConstraintLayout content,
      @NonNull ImageWithTitleSubtitleView firstItem,
      @NonNull ImageWithTitleSubtitleView secondItem, @NonNull MaterialCardView firstCard,
      @NonNull MaterialCardView secondCard, @NonNull View divider, @NonNull TextView caption) {
    this.root = root;
    this.content = content;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.divider = divider;
    this.caption = caption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation, so parent only lends its layout params here; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.image_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardsBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      // With both first_card and overlay absent, the check stops at first_card, the fifth of seven
      // lookups, and the exception names that id only.
      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.first_item;
      ImageWithTitleSubtitleView firstItem = rootView.findViewById(id);
      if (firstItem == null) {
        break missingId;
      }

      id = R.id.second_item;
      ImageWithTitleSubtitleView secondItem = rootView.findViewById(id);
      if (secondItem == null) {
        break missingId;
      }

      id = R.id.first_card;
      MaterialCardView firstCard = rootView.findViewById(id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.second_card;
      MaterialCardView secondCard = rootView.findViewById(id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.overlay;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.text;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a tree with another root type throws
      // ClassCastException.
      return new ImageCardsBinding((FrameLayout) rootView, content, firstItem, secondItem,
          firstCard, secondCard, divider, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
