/*
 * Wraps the progress layout, a FrameLayout root with 24 named children: texts, images, dividers,
 * frame containers, a CardView, a CircleView from the shapeofview library and a
 * CircularProgressBar. Every child is exposed as a non-null field. inflate creates the tree and
 * delegates to bind. bind resolves the 24 ids one after another and builds the binding only if all
 * are found. Otherwise it throws, naming the first id that was absent. The order of lookups in
 * bind, the order of fields and the order of constructor arguments all differ, so any change has
 * to keep the three in step by name, not by position.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.github.florent37.shapeofview.shapes.CircleView;

import es.melnevio.dornetra.commons.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class ProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final View badge;

  @NonNull
  public final View badgeRing;

  @NonNull
  public final TextView caption;

  @NonNull
  public final CircleView circle;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView detail;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final FrameLayout actionContainer;

  @NonNull
  public final FrameLayout extraContainer;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final View firstDivider;

  /**
   * Bound to id footer, which is a different view from the FrameLayout held in footerContainer.
   */
  @NonNull
  public final TextView footer;

  /**
   * Bound to the view with id preview_image, not to an id named image.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView info;

  /**
   * Bound to the view with id secondary_label.
   */
  @NonNull
  public final TextView label;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final CircularProgressBar progress;

  /**
   * Bound to the view with id text, not to an id named hint.
   */
  @NonNull
  public final TextView hint;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final View spacer;

  /**
   * Bound to the view with id main_title.
   */
  @NonNull
  public final TextView title;

  /**
   * Nine arguments are TextView, four are FrameLayout and five are plain View, so misordering any
   * of these groups compiles. For example, exchanging note and hint here would leave each field
   * holding the other's view with no error.
   */
  private ProgressBinding(@NonNull FrameLayout root, @NonNull ImageView avatar, @NonNull View badge,
      @NonNull View badgeRing, @NonNull TextView caption, @NonNull CircleView circle,
      @NonNull CardView card, @NonNull TextView detail, @NonNull FrameLayout container,
      @NonNull LinearLayout row, @NonNull FrameLayout actionContainer,
      @NonNull FrameLayout extraContainer, @NonNull FrameLayout footerContainer,
      @NonNull View firstDivider, @NonNull TextView footer, @NonNull ImageView image,
      @NonNull TextView info, @NonNull TextView label, @NonNull TextView note,
      @NonNull TextView subtitle, @NonNull CircularProgressBar progress, @NonNull TextView hint,
      @NonNull View secondDivider, @NonNull View spacer, @NonNull TextView title) {
    this.root = root;
    this.avatar = avatar;
    this.badge = badge;
    this.badgeRing = badgeRing;
    this.caption = caption;
    this.circle = circle;
    this.card = card;
    this.detail = detail;
    this.container = container;
    this.row = row;
    this.actionContainer = actionContainer;
    this.extraContainer = extraContainer;
    this.footerContainer = footerContainer;
    this.firstDivider = firstDivider;
    this.footer = footer;
    this.image = image;
    this.info = info;
    this.label = label;
    this.note = note;
    this.subtitle = subtitle;
    this.progress = progress;
    this.hint = hint;
    this.secondDivider = secondDivider;
    this.spacer = spacer;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate step so the parent only lends its layout params during inflation;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // There are 24 lookups in this fixed order. If both badge (tenth) and footer_container (last)
    // are absent, the check stops at badge, and only that id appears in the exception.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = rootView.findViewById(id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.second_divider;
      View secondDivider = rootView.findViewById(id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.container;
      // findViewById is generic, so a view with this id that is not a FrameLayout fails with
      // ClassCastException at this assignment, not with the missing-id message; the same holds for
      // every typed lookup here.
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.main_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = rootView.findViewById(id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.footer;
      TextView footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.badge;
      View badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.badge_ring;
      View badgeRing = rootView.findViewById(id);
      if (badgeRing == null) {
        break missingId;
      }

      id = R.id.secondary_label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = rootView.findViewById(id);
      if (row == null) {
        break missingId;
      }

      id = R.id.action_container;
      FrameLayout actionContainer = rootView.findViewById(id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.extra_container;
      FrameLayout extraContainer = rootView.findViewById(id);
      if (extraContainer == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = rootView.findViewById(id);
      if (note == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.circle;
      CircleView circle = rootView.findViewById(id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.footer_container;
      FrameLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout or this cast throws.
      return new ProgressBinding((FrameLayout) rootView, avatar, badge, badgeRing, caption, circle,
          card, detail, container, row, actionContainer, extraContainer, footerContainer,
          firstDivider, footer, image, info, label, note, subtitle, progress, hint, secondDivider,
          spacer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
