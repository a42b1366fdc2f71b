/*
 * Holds typed references to the views of the user profile layout so callers reach each child
 * without repeated lookups. A caller either inflates the layout through inflate, which passes the
 * new tree to bind, or hands an already inflated tree straight to bind. bind looks up nineteen
 * child ids in a fixed order. It either builds the holder from all of them or throws, so every
 * public field of a returned instance is non-null. Nothing is reassigned after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.UserProfileImageComponent;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is private and reachable only through getRoot, as ViewBinding
   * requires.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field is filled in bind from the id with the same name in snake case, for example
   * changeInterestAdd from change_interest_add.
   */
  public final View changeInterestAdd;

  public final FrameLayout changeInterestButton;

  public final TextView completeProfileButton;

  public final RecyclerView eventsRecyclerview;

  public final TextView eventsTitle;

  public final View guideline;

  public final View guideline2;

  /**
   * Typed as CircularProgressBar, so the view with id loader_recycler must be that class or a
   * subclass. findViewById's result is cast implicitly on assignment and throws ClassCastException
   * otherwise.
   */
  public final CircularProgressBar loaderRecycler;

  public final FrameLayout loading;

  public final FrameLayout loadingRecycler;

  public final ConstraintLayout oldEventsContainer;

  public final View oldEventsCrossButton;

  public final FrameLayout oldEventsProgress;

  public final RecyclerView oldEventsRecycler;

  public final Toolbar oldEventsToolbar;

  public final View profileClickableZone;

  public final UserProfileImageComponent userImageProfile;

  public final LinearLayout userInfoContainer;

  public final TextView userName;

  /**
   * Private so instances come only from bind, which has already rejected null for every child; the
   * constructor itself only stores the references.
   */
  private FragmentUserProfileBinding(ConstraintLayout rootView,
      View changeInterestAdd, FrameLayout changeInterestButton,
      TextView completeProfileButton, RecyclerView eventsRecyclerview,
      TextView eventsTitle, View guideline, View guideline2,
      CircularProgressBar loaderRecycler, FrameLayout loading,
      FrameLayout loadingRecycler, ConstraintLayout oldEventsContainer,
      View oldEventsCrossButton, FrameLayout oldEventsProgress,
      RecyclerView oldEventsRecycler, Toolbar oldEventsToolbar,
      View profileClickableZone, UserProfileImageComponent userImageProfile,
      LinearLayout userInfoContainer, TextView userName) {
    this.rootView = rootView;
    this.changeInterestAdd = changeInterestAdd;
    this.changeInterestButton = changeInterestButton;
    this.completeProfileButton = completeProfileButton;
    this.eventsRecyclerview = eventsRecyclerview;
    this.eventsTitle = eventsTitle;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.loaderRecycler = loaderRecycler;
    this.loading = loading;
    this.loadingRecycler = loadingRecycler;
    this.oldEventsContainer = oldEventsContainer;
    this.oldEventsCrossButton = oldEventsCrossButton;
    this.oldEventsProgress = oldEventsProgress;
    this.oldEventsRecycler = oldEventsRecycler;
    this.oldEventsToolbar = oldEventsToolbar;
    this.profileClickableZone = profileClickableZone;
    this.userImageProfile = userImageProfile;
    this.userInfoContainer = userInfoContainer;
    this.userName = userName;
  }

  /**
   * Returns the root given to bind, already narrowed to ConstraintLayout so callers need no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentUserProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, because inflating into
    // the parent would return the parent rather than the layout's root, and bind would then search
    // the wrong tree. parent, if non-null, still supplies the layout params. The tree is then
    // added by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentUserProfileBinding bind(View rootView) {
    // Every child is required; the id of the first missing one is reported.
    int id;
    // id always holds the id just tried, so a break out of this labelled block skips the return
    // and falls through to the throw below with that id still set.
    missingId: {
      id = R.id.change_interest_add;
      View changeInterestAdd = rootView.findViewById(id);
      if (changeInterestAdd == null) {
        break missingId;
      }

      id = R.id.change_interest_button;
      FrameLayout changeInterestButton = rootView.findViewById(id);
      if (changeInterestButton == null) {
        break missingId;
      }

      id = R.id.complete_profile_button;
      TextView completeProfileButton = rootView.findViewById(id);
      if (completeProfileButton == null) {
        break missingId;
      }

      id = R.id.events_recyclerview;
      RecyclerView eventsRecyclerview = rootView.findViewById(id);
      if (eventsRecyclerview == null) {
        break missingId;
      }

      id = R.id.events_title;
      TextView eventsTitle = rootView.findViewById(id);
      if (eventsTitle == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      View guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.loader_recycler;
      CircularProgressBar loaderRecycler = rootView.findViewById(id);
      if (loaderRecycler == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_recycler;
      FrameLayout loadingRecycler = rootView.findViewById(id);
      if (loadingRecycler == null) {
        break missingId;
      }

      id = R.id.old_events_container;
      ConstraintLayout oldEventsContainer = rootView.findViewById(id);
      if (oldEventsContainer == null) {
        break missingId;
      }

      id = R.id.old_events_cross_button;
      View oldEventsCrossButton = rootView.findViewById(id);
      if (oldEventsCrossButton == null) {
        break missingId;
      }

      id = R.id.old_events_progress;
      FrameLayout oldEventsProgress = rootView.findViewById(id);
      if (oldEventsProgress == null) {
        break missingId;
      }

      id = R.id.old_events_recycler;
      RecyclerView oldEventsRecycler = rootView.findViewById(id);
      if (oldEventsRecycler == null) {
        break missingId;
      }

      id = R.id.old_events_toolbar;
      Toolbar oldEventsToolbar = rootView.findViewById(id);
      if (oldEventsToolbar == null) {
        break missingId;
      }

      id = R.id.profile_clickable_zone;
      View profileClickableZone = rootView.findViewById(id);
      if (profileClickableZone == null) {
        break missingId;
      }

      id = R.id.user_image_profile;
      UserProfileImageComponent userImageProfile = rootView.findViewById(id);
      if (userImageProfile == null) {
        break missingId;
      }

      id = R.id.user_info_container;
      LinearLayout userInfoContainer = rootView.findViewById(id);
      if (userInfoContainer == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The root cast runs after the child
      // checks, so a missing child is reported first; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new FragmentUserProfileBinding((ConstraintLayout) rootView, changeInterestAdd,
          changeInterestButton, completeProfileButton, eventsRecyclerview, eventsTitle, guideline,
          guideline2, loaderRecycler, loading, loadingRecycler, oldEventsContainer,
          oldEventsCrossButton, oldEventsProgress, oldEventsRecycler, oldEventsToolbar,
          profileClickableZone, userImageProfile, userInfoContainer, userName);
    }
    // getResourceName returns the full name in package:type/entry form; if user_name were the
    // first id not found, the message would end in id/user_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
