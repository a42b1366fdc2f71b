/*
 * Binds the discover screen layout to 22 typed child views plus its root ConstraintLayout, among
 * them eight header and recycler pairs (business, three interest slots, next, online, today,
 * users), a search component, filters, a city suggestion view, a nested scroll view and two
 * loading views. inflate creates the layout without attaching it, optionally adds it to the
 * parent, then hands it to bind. bind resolves every child by id and either returns a complete
 * binding or throws naming the first id it could not find. Fields are final and set only in the
 * private constructor, so a binding's views stay fixed after bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornetra.customViews.CitiesSuggestionComponent;
import com.dornetra.customViews.CustomSearchView;
import com.dornetra.customViews.LoadingCustomView;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.HeadersSections;
import es.melnevio.dornetra.commons.HorizontalFiltersView;

public final class DiscoverSlownessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final HeadersSections businessHeader;

  @NonNull
  public final RecyclerView businessRecycler;

  @NonNull
  public final CitiesSuggestionComponent citiesSuggestion;

  @NonNull
  public final NestedScrollView discoverNestedScrollView;

  @NonNull
  public final HorizontalFiltersView horizontalFilters;

  @NonNull
  public final HeadersSections interest1Header;

  @NonNull
  public final RecyclerView interest1Recycler;

  @NonNull
  public final HeadersSections interest2Header;

  @NonNull
  public final RecyclerView interest2Recycler;

  @NonNull
  public final HeadersSections interest3Header;

  @NonNull
  public final RecyclerView interest3Recycler;

  /**
   * loading and loadingNextContainer are separate views, a LoadingCustomView and a FrameLayout,
   * each looked up by its own id.
   */
  @NonNull
  public final LoadingCustomView loading;

  @NonNull
  public final FrameLayout loadingNextContainer;

  @NonNull
  public final HeadersSections nextHeader;

  @NonNull
  public final RecyclerView nextRecycler;

  @NonNull
  public final HeadersSections onlineHeader;

  @NonNull
  public final RecyclerView onlineRecycler;

  @NonNull
  public final CustomSearchView searchDiscoverComponent;

  @NonNull
  public final HeadersSections todayHeader;

  @NonNull
  public final RecyclerView todayRecycler;

  @NonNull
  public final HeadersSections usersHeader;

  @NonNull
  public final RecyclerView usersRecycler;

  /**
   * Private, so an instance is obtained only through bind or inflate, after every looked-up
   * argument has been checked for null.
   */
  private DiscoverSlownessBinding(@NonNull ConstraintLayout root,
      @NonNull HeadersSections businessHeader, @NonNull RecyclerView businessRecycler,
      @NonNull CitiesSuggestionComponent citiesSuggestion,
      @NonNull NestedScrollView discoverNestedScrollView,
      @NonNull HorizontalFiltersView horizontalFilters,
      @NonNull HeadersSections interest1Header, @NonNull RecyclerView interest1Recycler,
      @NonNull HeadersSections interest2Header, @NonNull RecyclerView interest2Recycler,
      @NonNull HeadersSections interest3Header, @NonNull RecyclerView interest3Recycler,
      @NonNull LoadingCustomView loading, @NonNull FrameLayout loadingNextContainer,
      @NonNull HeadersSections nextHeader, @NonNull RecyclerView nextRecycler,
      @NonNull HeadersSections onlineHeader, @NonNull RecyclerView onlineRecycler,
      @NonNull CustomSearchView searchDiscoverComponent, @NonNull HeadersSections todayHeader,
      @NonNull RecyclerView todayRecycler, @NonNull HeadersSections usersHeader,
      @NonNull RecyclerView usersRecycler) {
    this.root = root;
    this.businessHeader = businessHeader;
    this.businessRecycler = businessRecycler;
    this.citiesSuggestion = citiesSuggestion;
    this.discoverNestedScrollView = discoverNestedScrollView;
    this.horizontalFilters = horizontalFilters;
    this.interest1Header = interest1Header;
    this.interest1Recycler = interest1Recycler;
    this.interest2Header = interest2Header;
    this.interest2Recycler = interest2Recycler;
    this.interest3Header = interest3Header;
    this.interest3Recycler = interest3Recycler;
    this.loading = loading;
    this.loadingNextContainer = loadingNextContainer;
    this.nextHeader = nextHeader;
    this.nextRecycler = nextRecycler;
    this.onlineHeader = onlineHeader;
    this.onlineRecycler = onlineRecycler;
    this.searchDiscoverComponent = searchDiscoverComponent;
    this.todayHeader = todayHeader;
    this.todayRecycler = todayRecycler;
    this.usersHeader = usersHeader;
    this.usersRecycler = usersRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DiscoverSlownessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout parameters from parent without
    // attaching; the explicit addView then attaches only when asked. Callers that pass true must
    // pass a non-null parent, since it is used directly.
    View root = inflater.inflate(R.layout.fragment_discover_slowness, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverSlownessBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below; id is
    // reassigned before every lookup so it always names the view currently being sought.
    missingId: {
      id = R.id.business_header;
      // findViewById searches rootView and its descendants, and the result is cast to the declared
      // type on assignment, so a view with this id of a different class fails with
      // ClassCastException rather than at the null check.
      HeadersSections businessHeader = rootView.findViewById(id);
      if (businessHeader == null) {
        break missingId;
      }

      id = R.id.business_recycler;
      RecyclerView businessRecycler = rootView.findViewById(id);
      if (businessRecycler == null) {
        break missingId;
      }

      id = R.id.cities_suggestion;
      CitiesSuggestionComponent citiesSuggestion = rootView.findViewById(id);
      if (citiesSuggestion == null) {
        break missingId;
      }

      // Lookups follow the alphabetical order of the id names, which also decides which id is
      // reported when several are missing: with both cities_suggestion and users_recycler absent,
      // only cities_suggestion appears in the message.
      id = R.id.discover_nestedscrollview;
      NestedScrollView discoverNestedScrollView = rootView.findViewById(id);
      if (discoverNestedScrollView == null) {
        break missingId;
      }

      id = R.id.horizontal_filters;
      HorizontalFiltersView horizontalFilters = rootView.findViewById(id);
      if (horizontalFilters == null) {
        break missingId;
      }

      id = R.id.interest1_header;
      HeadersSections interest1Header = rootView.findViewById(id);
      if (interest1Header == null) {
        break missingId;
      }

      id = R.id.interest1_recycler;
      RecyclerView interest1Recycler = rootView.findViewById(id);
      if (interest1Recycler == null) {
        break missingId;
      }

      id = R.id.interest2_header;
      HeadersSections interest2Header = rootView.findViewById(id);
      if (interest2Header == null) {
        break missingId;
      }

      id = R.id.interest2_recycler;
      RecyclerView interest2Recycler = rootView.findViewById(id);
      if (interest2Recycler == null) {
        break missingId;
      }

      id = R.id.interest3_header;
      HeadersSections interest3Header = rootView.findViewById(id);
      if (interest3Header == null) {
        break missingId;
      }

      id = R.id.interest3_recycler;
      RecyclerView interest3Recycler = rootView.findViewById(id);
      if (interest3Recycler == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingCustomView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_next_container;
      FrameLayout loadingNextContainer = rootView.findViewById(id);
      if (loadingNextContainer == null) {
        break missingId;
      }

      id = R.id.next_header;
      HeadersSections nextHeader = rootView.findViewById(id);
      if (nextHeader == null) {
        break missingId;
      }

      id = R.id.next_recycler;
      RecyclerView nextRecycler = rootView.findViewById(id);
      if (nextRecycler == null) {
        break missingId;
      }

      id = R.id.online_header;
      HeadersSections onlineHeader = rootView.findViewById(id);
      if (onlineHeader == null) {
        break missingId;
      }

      id = R.id.online_recycler;
      RecyclerView onlineRecycler = rootView.findViewById(id);
      if (onlineRecycler == null) {
        break missingId;
      }

      id = R.id.search_discover_component;
      CustomSearchView searchDiscoverComponent = rootView.findViewById(id);
      if (searchDiscoverComponent == null) {
        break missingId;
      }

      id = R.id.today_header;
      HeadersSections todayHeader = rootView.findViewById(id);
      if (todayHeader == null) {
        break missingId;
      }

      id = R.id.today_recycler;
      RecyclerView todayRecycler = rootView.findViewById(id);
      if (todayRecycler == null) {
        break missingId;
      }

      id = R.id.users_header;
      HeadersSections usersHeader = rootView.findViewById(id);
      if (usersHeader == null) {
        break missingId;
      }

      id = R.id.users_recycler;
      RecyclerView usersRecycler = rootView.findViewById(id);
      if (usersRecycler == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all 22 children have been found.
      return new DiscoverSlownessBinding((ConstraintLayout) rootView, businessHeader,
          businessRecycler, citiesSuggestion, discoverNestedScrollView, horizontalFilters,
          interest1Header, interest1Recycler, interest2Header, interest2Recycler, interest3Header,
          interest3Recycler, loading, loadingNextContainer, nextHeader, nextRecycler, onlineHeader,
          onlineRecycler, searchDiscoverComponent, todayHeader, todayRecycler, usersHeader,
          usersRecycler);
    }
    // Reached only through a break, so id holds the failing lookup; getResourceName turns it into
    // the package-qualified entry name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
