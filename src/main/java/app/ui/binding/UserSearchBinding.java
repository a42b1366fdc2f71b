/*
 * Binds the user search layout to its root ConstraintLayout and seven child views, including a
 * RecyclerView for results, a BasicSearchView, a CircularProgressBar and a platform Toolbar.
 * inflate creates the layout and passes it to bind, which resolves each child by id in order and
 * returns a complete binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.BasicSearchView;
import es.melnevio.dornetra.commons.ButtonWithText;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class UserSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Typed as plain View, so any view class with id back_button is accepted.
   */
  @NonNull
  public final View backButton;

  @NonNull
  public final ButtonWithText createGroupButton;

  @NonNull
  public final FrameLayout groupContainer;

  @NonNull
  public final CircularProgressBar loading;

  @NonNull
  public final RecyclerView recyclerUsers;

  @NonNull
  public final BasicSearchView searchView;

  /**
   * This is android.widget.Toolbar, not an AndroidX toolbar, so the view with id toolbar must be
   * the platform class or bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private UserSearchBinding(@NonNull ConstraintLayout root, @NonNull View backButton,
      @NonNull ButtonWithText createGroupButton, @NonNull FrameLayout groupContainer,
      @NonNull CircularProgressBar loading, @NonNull RecyclerView recyclerUsers,
      @NonNull BasicSearchView searchView, @NonNull Toolbar toolbar) {
    this.root = root;
    this.backButton = backButton;
    this.createGroupButton = createGroupButton;
    this.groupContainer = groupContainer;
    this.loading = loading;
    this.recyclerUsers = recyclerUsers;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static UserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout parameters without attaching; when attachToParent is true, addView
    // uses parent directly, so it must then be non-null.
    View root = inflater.inflate(R.layout.fragment_user_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      View backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.create_group_button;
      ButtonWithText createGroupButton = rootView.findViewById(id);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.group_container;
      FrameLayout groupContainer = rootView.findViewById(id);
      if (groupContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      CircularProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The field recyclerUsers is looked up under R.id.recyler_users; renaming either the field
      // or the layout id requires keeping this lookup in step.
      id = R.id.recyler_users;
      RecyclerView recyclerUsers = rootView.findViewById(id);
      if (recyclerUsers == null) {
        break missingId;
      }

      id = R.id.search_view;
      BasicSearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new UserSearchBinding((ConstraintLayout) rootView, backButton, createGroupButton,
          groupContainer, loading, recyclerUsers, searchView, toolbar);
    }
    // For example, with search_view missing, back_button through recyler_users have been found, id
    // is R.id.search_view, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
