/*
 * Binds the select-group-users layout to its root ConstraintLayout and eight child views: a
 * create-group ButtonWithText, a CustomOneIconToolbar, a plain divider View, a FrameLayout
 * container and four ShareOptionItem entries. inflate creates the layout, optionally attaches it,
 * and calls bind, which resolves the children by id and returns only a fully populated binding,
 * throwing otherwise with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.ButtonWithText;
import es.melnevio.dornetra.commons.CustomOneIconToolbar;
import es.melnevio.dornetra.commons.ShareOptionItem;

public final class SelectGroupUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ButtonWithText createGroupButton;

  @NonNull
  public final CustomOneIconToolbar customOneIconToolbar;

  /**
   * Declared as plain View, so any view class with id divider satisfies bind; only its presence is
   * checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout groupContainer;

  /**
   * The four ShareOptionItem fields are each bound by their own id; bind checks presence and type,
   * not position, so each field follows its id rather than the order of items in the layout.
   */
  @NonNull
  public final ShareOptionItem searchUserButton;

  @NonNull
  public final ShareOptionItem searchUserContactsButton;

  @NonNull
  public final ShareOptionItem shareLinkButton;

  @NonNull
  public final ShareOptionItem shareWhatsappButton;

  private SelectGroupUsersBinding(@NonNull ConstraintLayout root,
      @NonNull ButtonWithText createGroupButton, @NonNull CustomOneIconToolbar customOneIconToolbar,
      @NonNull View divider, @NonNull FrameLayout groupContainer,
      @NonNull ShareOptionItem searchUserButton,
      @NonNull ShareOptionItem searchUserContactsButton, @NonNull ShareOptionItem shareLinkButton,
      @NonNull ShareOptionItem shareWhatsappButton) {
    this.root = root;
    this.createGroupButton = createGroupButton;
    this.customOneIconToolbar = customOneIconToolbar;
    this.divider = divider;
    this.groupContainer = groupContainer;
    this.searchUserButton = searchUserButton;
    this.searchUserContactsButton = searchUserContactsButton;
    this.shareLinkButton = shareLinkButton;
    this.shareWhatsappButton = shareWhatsappButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelectGroupUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout parameters while false defers attachment to the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_group_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGroupUsersBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and left unchanged on break, so the exception names the first
    // failing id; for example, with share_link_button missing, the six earlier lookups succeed and
    // share_link_button is reported.
    missingId: {
      id = R.id.create_group_button;
      ButtonWithText createGroupButton = rootView.findViewById(id);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.customOneIconToolbar;
      CustomOneIconToolbar customOneIconToolbar = rootView.findViewById(id);
      if (customOneIconToolbar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_container;
      FrameLayout groupContainer = rootView.findViewById(id);
      if (groupContainer == null) {
        break missingId;
      }

      id = R.id.search_user_button;
      ShareOptionItem searchUserButton = rootView.findViewById(id);
      if (searchUserButton == null) {
        break missingId;
      }

      id = R.id.search_user_contacts_button;
      ShareOptionItem searchUserContactsButton = rootView.findViewById(id);
      if (searchUserContactsButton == null) {
        break missingId;
      }

      id = R.id.share_link_button;
      ShareOptionItem shareLinkButton = rootView.findViewById(id);
      if (shareLinkButton == null) {
        break missingId;
      }

      id = R.id.share_whatsapp_button;
      ShareOptionItem shareWhatsappButton = rootView.findViewById(id);
      if (shareWhatsappButton == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all eight children are found, so a
      // wrong root type surfaces as ClassCastException rather than a missing-id message.
      return new SelectGroupUsersBinding((ConstraintLayout) rootView, createGroupButton,
          customOneIconToolbar, divider, groupContainer, searchUserButton,
          searchUserContactsButton, shareLinkButton, shareWhatsappButton);
    }
    // getResourceName returns the package-qualified name for id, which is appended to the fixed
    // message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
