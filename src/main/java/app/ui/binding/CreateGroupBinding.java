/*
 * Holds typed references to the seven required views of the create group screen, plus its root.
 * inflate builds the tree from the layout and delegates to bind. bind looks up each child by id in
 * a fixed order, stops at the first one missing, and otherwise hands them all to the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.ButtonWithText;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * A class containing a reference to the root view and all its children that have an ID.
 */
public final class CreateGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView changeEmoji;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final ButtonWithText createGroupButton;

  @NonNull
  public final TextView emoji;

  @NonNull
  public final CircularProgressBar loading;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind, which has checked every view for null before
   * calling this.
   */
  private CreateGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView changeEmoji, @NonNull FrameLayout closeButton,
      @NonNull ButtonWithText createGroupButton, @NonNull TextView emoji,
      @NonNull CircularProgressBar loading, @NonNull EditText nameInput, @NonNull View view) {
    this.rootView = rootView;
    this.changeEmoji = changeEmoji;
    this.closeButton = closeButton;
    this.createGroupButton = createGroupButton;
    this.emoji = emoji;
    this.loading = loading;
    this.nameInput = nameInput;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so a non-null parent only contributes layout params for the root.
    // Attaching, when requested, happens once through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw below with id still naming that view. For example, if
    // R.id.loading is absent, the checks for name and view never run and the message names
    // loading.
    missingId: {
      id = R.id.change_emoji;
      TextView changeEmoji = rootView.findViewById(id);
      if (changeEmoji == null) {
        break missingId;
      }

      id = R.id.close_button;
      FrameLayout closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.create_group_button;
      ButtonWithText createGroupButton = rootView.findViewById(id);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.emoji;
      TextView emoji = rootView.findViewById(id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.loading;
      // findViewById's result is cast to the declared type, so a view with this id but another
      // class throws ClassCastException rather than the missing-view error.
      CircularProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.name;
      EditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout. Otherwise a
      // ClassCastException is thrown here, even though all seven lookups passed.
      return new CreateGroupBinding((ConstraintLayout) rootView, changeEmoji, closeButton,
          createGroupButton, emoji, loading, nameInput, view);
    }
    // getResourceName gives the package:type/entry form of the id that failed, so the message
    // names the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
