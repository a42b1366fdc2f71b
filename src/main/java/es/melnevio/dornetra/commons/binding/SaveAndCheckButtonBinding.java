/*
 * Binds four plain views of save_and_check_button: a base and an icon for each of two faces.
 * inflate creates the tree and forwards it to bind, which checks base_check, base_save, icon_check
 * and icon_save in that order and throws on the first absent one. Every field is a plain View, so
 * only the FrameLayout root cast can fail on type.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for save_and_check_button: the save and checked faces stacked in a FrameLayout root.
 */
public final class SaveAndCheckButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * The plain View type means any widget with this id passes. Callers cast if they need more.
   */
  @NonNull
  public final View baseCheck;

  @NonNull
  public final View baseSave;

  @NonNull
  public final View iconCheck;

  @NonNull
  public final View iconSave;

  private SaveAndCheckButtonBinding(@NonNull FrameLayout root, @NonNull View baseCheck,
      @NonNull View baseSave, @NonNull View iconCheck, @NonNull View iconSave) {
    this.root = root;
    this.baseCheck = baseCheck;
    this.baseSave = baseSave;
    this.iconCheck = iconCheck;
    this.iconSave = iconSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SaveAndCheckButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.save_and_check_button, parent, false);
    // True adds root as parent's last child. False leaves it detached for the caller to place.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveAndCheckButtonBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    // If both check views are missing, base_check is named. Once it is present, the next run names
    // icon_check.
    missingId: {
      id = R.id.base_check;
      View baseCheck = rootView.findViewById(id);
      if (baseCheck == null) {
        break missingId;
      }

      id = R.id.base_save;
      View baseSave = rootView.findViewById(id);
      if (baseSave == null) {
        break missingId;
      }

      id = R.id.icon_check;
      View iconCheck = rootView.findViewById(id);
      if (iconCheck == null) {
        break missingId;
      }

      id = R.id.icon_save;
      View iconSave = rootView.findViewById(id);
      if (iconSave == null) {
        break missingId;
      }

      // The arguments match the constructor's order: check base, save base, check icon, save icon.
      // This is the order of the lookups, not a grouping by face.
      return new SaveAndCheckButtonBinding((FrameLayout) rootView, baseCheck, baseSave, iconCheck,
          iconSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
