/*
 * Holds typed references to the twenty-one required child views of a squared event card layout,
 * plus its root. These include text fields, images, an image overlay, a badge, save and share
 * controls, and a joined-users view. inflate creates the tree from the layout and passes it to
 * bind. bind looks up each child by id in a fixed order and stops at the first that is absent by
 * throwing with that id's name. On success, all views are passed to a private constructor whose
 * final fields never change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.dornetra.commonHolders.CovidBadge;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.SaveAndCheckButton;
import es.melnevio.dornetra.commons.UsersJoined;

/**
 * A class containing a reference to the root view and all its children that have an ID.
 */
public final class EventSquaredBinding implements ViewBinding {
  /**
   * The bound tree's root. Unlike the other fields, it is not found by id but cast from the view
   * given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView admin;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView category;

  @NonNull
  public final View categoryColor;

  @NonNull
  public final CovidBadge covidBadge;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView eventFinished;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final TextView headerEmoji;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final TextView imageDimensions;

  @NonNull
  public final View imageOverlay;

  @NonNull
  public final SaveAndCheckButton save;

  @NonNull
  public final View share;

  @NonNull
  public final View shareZone;

  @NonNull
  public final FrameLayout userImages;

  @NonNull
  public final UsersJoined usersJoined;

  /**
   * Private, so the only way to obtain an instance is through bind, which has already checked that
   * each argument is non-null.
   */
  private EventSquaredBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull TextView admin, @NonNull MaterialCardView card, @NonNull TextView category,
      @NonNull View categoryColor, @NonNull CovidBadge covidBadge, @NonNull TextView dateTime,
      @NonNull TextView description, @NonNull TextView eventFinished,
      @NonNull FrameLayout header, @NonNull TextView headerEmoji, @NonNull ImageView image,
      @NonNull ImageView image2, @NonNull FrameLayout imageContainer,
      @NonNull TextView imageDimensions, @NonNull View imageOverlay,
      @NonNull SaveAndCheckButton save, @NonNull View share, @NonNull View shareZone,
      @NonNull FrameLayout userImages, @NonNull UsersJoined usersJoined) {
    this.rootView = rootView;
    this.address = address;
    this.admin = admin;
    this.card = card;
    this.category = category;
    this.categoryColor = categoryColor;
    this.covidBadge = covidBadge;
    this.dateTime = dateTime;
    this.description = description;
    this.eventFinished = eventFinished;
    this.header = header;
    this.headerEmoji = headerEmoji;
    this.image = image;
    this.image2 = image2;
    this.imageContainer = imageContainer;
    this.imageDimensions = imageDimensions;
    this.imageOverlay = imageOverlay;
    this.save = save;
    this.share = share;
    this.shareZone = shareZone;
    this.userImages = userImages;
    this.usersJoined = usersJoined;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout cast from bind's argument, which is the inflated view when
    // inflate was used.
    return rootView;
  }

  /**
   * Unlike some other bindings, parent is declared non-null here, so the layout params and the
   * optional addView always have a parent to use.
   */
  @NonNull
  public static EventSquaredBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout params. When
    // attachToParent is true, the single addView below does the attaching.
    View root = inflater.inflate(R.layout.event_squared_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the layout lacks any of the required ids, so inflate never returns a binding
    // with a missing view.
    return bind(root);
  }

  @NonNull
  public static EventSquaredBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it holds the id of the view that was
    // not found.
    int id;
    // Each failed check breaks out of this block past its return. The throw after the block is
    // reached only on that path, and views later in the order are not looked up.
    missingId: {
      id = R.id.address;
      // findViewById returns null when no view in the tree has the id, and its result is cast to
      // the declared type. A view of another class with this id therefore throws
      // ClassCastException instead.
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.admin;
      TextView admin = rootView.findViewById(id);
      if (admin == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_color;
      View categoryColor = rootView.findViewById(id);
      if (categoryColor == null) {
        break missingId;
      }

      id = R.id.covid_badge;
      CovidBadge covidBadge = rootView.findViewById(id);
      if (covidBadge == null) {
        break missingId;
      }

      id = R.id.dateTime;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.event_finished;
      TextView eventFinished = rootView.findViewById(id);
      if (eventFinished == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_emoji;
      TextView headerEmoji = rootView.findViewById(id);
      if (headerEmoji == null) {
        break missingId;
      }

      // Unlike its neighbours, this id comes from a different R class. The lookup finds the image
      // only if the layout gives it that same id value.
      id = com.karumi.dexter.R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.image_dimensions;
      TextView imageDimensions = rootView.findViewById(id);
      if (imageDimensions == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      View imageOverlay = rootView.findViewById(id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.save;
      SaveAndCheckButton save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.share;
      View share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.share_zone;
      View shareZone = rootView.findViewById(id);
      if (shareZone == null) {
        break missingId;
      }

      id = R.id.user_images;
      FrameLayout userImages = rootView.findViewById(id);
      if (userImages == null) {
        break missingId;
      }

      id = R.id.users_joined;
      UsersJoined usersJoined = rootView.findViewById(id);
      if (usersJoined == null) {
        break missingId;
      }

      // Runs only after all twenty-one lookups returned non-null. The root cast throws
      // ClassCastException if the layout's top element is not a ConstraintLayout.
      return new EventSquaredBinding((ConstraintLayout) rootView, address, admin, card, category,
          categoryColor, covidBadge, dateTime, description, eventFinished, header, headerEmoji,
          image, image2, imageContainer, imageDimensions, imageOverlay, save, share, shareZone,
          userImages, usersJoined);
    }
    // For example, if the layout lacks share_zone, the lookups for user_images and users_joined
    // are skipped, id holds R.id.share_zone, and the name ends with id/share_zone.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException so that a layout missing a required view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
