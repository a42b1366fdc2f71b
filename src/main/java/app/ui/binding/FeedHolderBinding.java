/*
 * Binds a feed item layout: a header with user image, name, action text, date and read badge, plus
 * a RecyclerView for events. inflate inflates the layout and delegates to bind, and bind can also
 * run on an already inflated view. bind resolves all eight children once, stops at the first
 * missing one with a NullPointerException naming its resource, and otherwise returns a binding
 * whose fields are all non-null. The binding only holds references and sets no adapters, listeners
 * or text.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

import androidx.viewbinding.ViewBinding;

public final class FeedHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionDescription;

  /**
   * Only the view is found here; no adapter or layout manager is set, so the caller must provide
   * both before the list can show items.
   */
  @NonNull
  public final RecyclerView eventsRecyclerview;

  @NonNull
  public final TextView feedDate;

  /**
   * Typed as plain View, so only View members such as click listeners or visibility are available
   * without a cast.
   */
  @NonNull
  public final View headerClickZone;

  @NonNull
  public final LinearLayout headerContainer;

  /**
   * Also a plain View; bind requires it to exist but gives it no state of its own.
   */
  @NonNull
  public final View readBadge;

  @NonNull
  public final UserProfileImageComponent userImage;

  @NonNull
  public final TextView userName;

  /**
   * Private so that instances come only from bind after every lookup has succeeded; it just stores
   * the arguments.
   */
  private FeedHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionDescription, @NonNull RecyclerView eventsRecyclerview,
      @NonNull TextView feedDate, @NonNull View headerClickZone,
      @NonNull LinearLayout headerContainer, @NonNull View readBadge,
      @NonNull UserProfileImageComponent userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.actionDescription = actionDescription;
    this.eventsRecyclerview = eventsRecyclerview;
    this.feedDate = feedDate;
    this.headerClickZone = headerClickZone;
    this.headerContainer = headerContainer;
    this.readBadge = readBadge;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root rather than parent, while parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.layout_feed_holder, parent, false);
    // An attachToParent of true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each break leaves the block with id set to the view that was just looked up; for example, if
    // user_image and user_name are both missing, user_image is reported because it is tried first.
    missingId: {
      id = R.id.action_description;
      // A view found under this id but of another type throws ClassCastException at this
      // assignment instead of reaching the missing-view path.
      TextView actionDescription = rootView.findViewById(id);
      if (actionDescription == null) {
        break missingId;
      }

      id = R.id.events_recyclerview;
      RecyclerView eventsRecyclerview = rootView.findViewById(id);
      if (eventsRecyclerview == null) {
        break missingId;
      }

      id = R.id.feed_date;
      TextView feedDate = rootView.findViewById(id);
      if (feedDate == null) {
        break missingId;
      }

      id = R.id.header_click_zone;
      View headerClickZone = rootView.findViewById(id);
      if (headerClickZone == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.read_badge;
      View readBadge = rootView.findViewById(id);
      if (readBadge == null) {
        break missingId;
      }

      id = R.id.user_image;
      UserProfileImageComponent userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException after
      // all lookups succeeded.
      return new FeedHolderBinding((ConstraintLayout) rootView, actionDescription,
          eventsRecyclerview, feedDate, headerClickZone, headerContainer, readBadge, userImage,
          userName);
    }
    // getResourceName gives the full package:type/entry name of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
