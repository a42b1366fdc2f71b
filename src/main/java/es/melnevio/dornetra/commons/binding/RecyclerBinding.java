/*
 * Binds a ConstraintLayout root holding one RecyclerView, exposed as listView. bind performs a
 * single lookup under ViewIds.list and throws a NullPointerException with the id's resource name
 * when it is absent. inflate creates the layout from LayoutIds.recycler and passes it to bind.
 */
package es.melnevio.dornetra.commons.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import es.melnevio.dornetra.commons.LayoutIds;
import es.melnevio.dornetra.commons.ViewIds;

public final class RecyclerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView listView;

  private RecyclerBinding(ConstraintLayout rootView, RecyclerView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecyclerBinding bind(View rootView) {
    int id = ViewIds.list;
    // A view under ViewIds.list that is not a RecyclerView makes this cast throw
    // ClassCastException before the null check.
    RecyclerView listView = (RecyclerView) rootView.findViewById(id);
    if (listView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new RecyclerBinding((ConstraintLayout) rootView, listView);
  }

  public static RecyclerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when requested, and parent may be null otherwise.
    View root = inflater.inflate(LayoutIds.recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
