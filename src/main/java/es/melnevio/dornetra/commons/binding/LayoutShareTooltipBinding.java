/*
 * Exposes sixteen children of layout_share_tooltip as typed final fields. inflate makes the tree
 * and hands it to bind. bind checks the children in alphabetical order of id and stops at the
 * first absent one, so either the binding holds every child or it is never created. The
 * constructor only stores what bind found, and getRoot returns the LinearLayout that holds the
 * others.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_share_tooltip: the event preview, the three share targets, the close button and the progress.
 */
public final class LayoutShareTooltipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout actionContainer;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final View backgroundImageGradient;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView eventDayInText;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventEmoji;

  @NonNull
  public final TextView eventHours;

  @NonNull
  public final TextView eventLocation;

  @NonNull
  public final TextView eventSubtypeText;

  @NonNull
  public final FrameLayout extraContainer;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final TextView ownerName;

  @NonNull
  public final ImageView profileUserImage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView usersCount;

  /**
   * The constructor is private, so instances come only from bind, which ensures every argument was
   * found. The parameters follow the order of the fields.
   */
  private LayoutShareTooltipBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout actionContainer, @NonNull ImageView backgroundImage,
      @NonNull View backgroundImageGradient, @NonNull FrameLayout container,
      @NonNull TextView eventDayInText, @NonNull TextView eventDescription,
      @NonNull TextView eventEmoji, @NonNull TextView eventHours, @NonNull TextView eventLocation,
      @NonNull TextView eventSubtypeText, @NonNull FrameLayout extraContainer,
      @NonNull FrameLayout footerContainer, @NonNull TextView ownerName,
      @NonNull ImageView profileUserImage, @NonNull ProgressBar progress,
      @NonNull TextView usersCount) {
    this.root = root;
    this.actionContainer = actionContainer;
    this.backgroundImage = backgroundImage;
    this.backgroundImageGradient = backgroundImageGradient;
    this.container = container;
    this.eventDayInText = eventDayInText;
    this.eventDescription = eventDescription;
    this.eventEmoji = eventEmoji;
    this.eventHours = eventHours;
    this.eventLocation = eventLocation;
    this.eventSubtypeText = eventSubtypeText;
    this.extraContainer = extraContainer;
    this.footerContainer = footerContainer;
    this.ownerName = ownerName;
    this.profileUserImage = profileUserImage;
    this.progress = progress;
    this.usersCount = usersCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShareTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates layout_share_tooltip. The false keeps inflate from attaching, so root is attached
    // at most once, below.
    View root = inflater.inflate(R.layout.layout_share_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareTooltipBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // The sixteen lookups run in the order of the fields, and the first absent one breaks out with
    // id naming it. For example, a tree missing only event_hours passes the first seven checks and
    // throws naming event_hours, and the later children are never searched.
    missingId: {
      id = R.id.action_container;
      FrameLayout actionContainer = rootView.findViewById(id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_image_gradient;
      View backgroundImageGradient = rootView.findViewById(id);
      if (backgroundImageGradient == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.event_day_in_text;
      TextView eventDayInText = rootView.findViewById(id);
      if (eventDayInText == null) {
        break missingId;
      }

      id = R.id.event_description;
      TextView eventDescription = rootView.findViewById(id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.event_emoji;
      TextView eventEmoji = rootView.findViewById(id);
      if (eventEmoji == null) {
        break missingId;
      }

      id = R.id.event_hours;
      TextView eventHours = rootView.findViewById(id);
      if (eventHours == null) {
        break missingId;
      }

      id = R.id.event_location;
      TextView eventLocation = rootView.findViewById(id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.event_subtype_text;
      TextView eventSubtypeText = rootView.findViewById(id);
      if (eventSubtypeText == null) {
        break missingId;
      }

      id = R.id.extra_container;
      FrameLayout extraContainer = rootView.findViewById(id);
      if (extraContainer == null) {
        break missingId;
      }

      id = R.id.footer_container;
      FrameLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.owner_name;
      TextView ownerName = rootView.findViewById(id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.profile_user_image;
      ImageView profileUserImage = rootView.findViewById(id);
      if (profileUserImage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.users_count;
      TextView usersCount = rootView.findViewById(id);
      if (usersCount == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported before a
      // wrong root type would be.
      return new LayoutShareTooltipBinding((LinearLayout) rootView, actionContainer,
          backgroundImage, backgroundImageGradient, container, eventDayInText, eventDescription, eventEmoji, eventHours, eventLocation, eventSubtypeText, extraContainer, footerContainer, ownerName, profileUserImage, progress, usersCount);
    }
    // getResourceName gives the package, type and entry name of the id, so the message names the
    // exact child. It throws Resources.NotFoundException if the id is unknown to rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
