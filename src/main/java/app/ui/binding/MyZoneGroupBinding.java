/*
 * Binds the groups screen layout, exposing sixteen required children: group, invitation and feed
 * RecyclerViews, a feed panel with its own toolbar, loading and empty-state containers, a badge
 * counter, two circular progress bars, a spacer and a title. inflate inflates the layout and
 * delegates to bind, and bind also accepts a view inflated elsewhere. bind looks up every child
 * once, throws a NullPointerException naming the first one it cannot find, and otherwise passes
 * them all to the private constructor. The class sets no visibility, adapters or listeners; it
 * only hands out references for callers to act on.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dornetra.customViews.ToolbarCustomView;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.BadgeCounter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBinding;

public final class MyZoneGroupBinding implements ViewBinding {
  /**
   * The root given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addFriend;

  /**
   * Held as BadgeCounter; buttonFeedContainer below is a separate FrameLayout with its own
   * required id.
   */
  @NonNull
  public final BadgeCounter buttonFeed;

  @NonNull
  public final FrameLayout buttonFeedContainer;

  @NonNull
  public final FrameLayout emptyFeed;

  @NonNull
  public final FrameLayout feedLoading;

  @NonNull
  public final FrameLayout feedPanel;

  /**
   * The three RecyclerView fields are found but not configured here, so each needs an adapter and
   * layout manager from the caller.
   */
  @NonNull
  public final RecyclerView feedRecycler;

  @NonNull
  public final ToolbarCustomView feedToolbar;

  @NonNull
  public final RecyclerView groupsInvitationsRecycler;

  @NonNull
  public final RecyclerView groupsRecycler;

  /**
   * loader is a CircularProgressBar while loading is a FrameLayout; the names are close but they
   * are different ids and types, so swapping them breaks the cast in bind.
   */
  @NonNull
  public final CircularProgressBar loader;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final FrameLayout moreGroupsButton;

  /**
   * A second CircularProgressBar with its own required id, independent of loader.
   */
  @NonNull
  public final CircularProgressBar profileNewLoaderViewProfileMap;

  /**
   * An empty spacer view, yet bind still requires it, so removing it from the layout makes bind
   * throw.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final TextView title;

  /**
   * Private so that every instance has passed bind's null checks; the constructor only stores the
   * arguments in field order.
   */
  private MyZoneGroupBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout addFriend,
      @NonNull BadgeCounter buttonFeed, @NonNull FrameLayout buttonFeedContainer,
      @NonNull FrameLayout emptyFeed, @NonNull FrameLayout feedLoading,
      @NonNull FrameLayout feedPanel, @NonNull RecyclerView feedRecycler,
      @NonNull ToolbarCustomView feedToolbar, @NonNull RecyclerView groupsInvitationsRecycler,
      @NonNull RecyclerView groupsRecycler, @NonNull CircularProgressBar loader,
      @NonNull FrameLayout loading, @NonNull FrameLayout moreGroupsButton,
      @NonNull CircularProgressBar profileNewLoaderViewProfileMap, @NonNull Space space,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addFriend = addFriend;
    this.buttonFeed = buttonFeed;
    this.buttonFeedContainer = buttonFeedContainer;
    this.emptyFeed = emptyFeed;
    this.feedLoading = feedLoading;
    this.feedPanel = feedPanel;
    this.feedRecycler = feedRecycler;
    this.feedToolbar = feedToolbar;
    this.groupsInvitationsRecycler = groupsInvitationsRecycler;
    this.groupsRecycler = groupsRecycler;
    this.loader = loader;
    this.loading = loading;
    this.moreGroupsButton = moreGroupsButton;
    this.profileNewLoaderViewProfileMap = profileNewLoaderViewProfileMap;
    this.space = space;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyZoneGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the screen root, not parent, while parent still
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.layout_fragment_my_zone_group, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyZoneGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id holding the identifier that failed; the
    // success path returns from inside and never reaches the error code below. For example, if
    // only title is absent, fifteen lookups succeed and the message names R.id.title.
    missingId: {
      // Lookups go in alphabetical order of identifier name, which only decides which view is
      // reported when several are missing.
      id = R.id.add_friend;
      FrameLayout addFriend = rootView.findViewById(id);
      if (addFriend == null) {
        break missingId;
      }

      id = R.id.button_feed;
      // findViewById infers its return type from the variable, so a view with this id but another
      // class throws ClassCastException here rather than counting as missing.
      BadgeCounter buttonFeed = rootView.findViewById(id);
      if (buttonFeed == null) {
        break missingId;
      }

      id = R.id.button_feed_container;
      FrameLayout buttonFeedContainer = rootView.findViewById(id);
      if (buttonFeedContainer == null) {
        break missingId;
      }

      id = R.id.empty_feed;
      FrameLayout emptyFeed = rootView.findViewById(id);
      if (emptyFeed == null) {
        break missingId;
      }

      id = R.id.feed_loading;
      FrameLayout feedLoading = rootView.findViewById(id);
      if (feedLoading == null) {
        break missingId;
      }

      id = R.id.feed_panel;
      FrameLayout feedPanel = rootView.findViewById(id);
      if (feedPanel == null) {
        break missingId;
      }

      id = R.id.feed_recycler;
      RecyclerView feedRecycler = rootView.findViewById(id);
      if (feedRecycler == null) {
        break missingId;
      }

      id = R.id.feed_toolbar;
      ToolbarCustomView feedToolbar = rootView.findViewById(id);
      if (feedToolbar == null) {
        break missingId;
      }

      id = R.id.groups_invitations_recycler;
      RecyclerView groupsInvitationsRecycler = rootView.findViewById(id);
      if (groupsInvitationsRecycler == null) {
        break missingId;
      }

      id = R.id.groups_recycler;
      RecyclerView groupsRecycler = rootView.findViewById(id);
      if (groupsRecycler == null) {
        break missingId;
      }

      id = R.id.loader;
      CircularProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.more_groups_button;
      FrameLayout moreGroupsButton = rootView.findViewById(id);
      if (moreGroupsButton == null) {
        break missingId;
      }

      id = R.id.profile_new_loader_view_profile_map;
      CircularProgressBar profileNewLoaderViewProfileMap = rootView.findViewById(id);
      if (profileNewLoaderViewProfileMap == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      // R.id.title is also used by the event card layout, but the search covers only this root's
      // subtree, so only this screen's title can match.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a layout with another root type throws
      // ClassCastException here even after all sixteen lookups succeeded.
      return new MyZoneGroupBinding((ConstraintLayout) rootView, addFriend, buttonFeed,
          buttonFeedContainer, emptyFeed, feedLoading, feedPanel, feedRecycler, feedToolbar,
          groupsInvitationsRecycler, groupsRecycler, loader, loading, moreGroupsButton,
          profileNewLoaderViewProfileMap, space, title);
    }
    // Turns the failing id into its package:type/entry name for the exception message, pointing
    // straight at the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
