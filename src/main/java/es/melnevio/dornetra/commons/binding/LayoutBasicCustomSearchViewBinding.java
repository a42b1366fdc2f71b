/*
 * Provides the search EditText of layout_basic_custom_search_view through a typed holder. Callers
 * either inflate the layout here or bind a view they already have; in both cases bind confirms
 * that the field exists and that the root is a LinearLayout before returning.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.commons.R;

/**
 * Binding for layout_basic_custom_search_view: the search field of a LinearLayout row.
 */
public final class LayoutBasicCustomSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Public and final, so callers use the view directly but cannot replace it.
   */
  @NonNull
  public final EditText searchText;

  private LayoutBasicCustomSearchViewBinding(@NonNull LinearLayout root,
      @NonNull EditText searchText) {
    this.root = root;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutBasicCustomSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating lets its LayoutParams be generated without attaching; addView
    // then attaches once, so the view is never added twice.
    View root = inflater.inflate(R.layout.layout_basic_custom_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBasicCustomSearchViewBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.search_text;
      // findViewById searches the whole tree under rootView, including rootView itself.
      EditText searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      return new LayoutBasicCustomSearchViewBinding((LinearLayout) rootView, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
