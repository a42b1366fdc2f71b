/*
 * Binds the share bottom sheet layout: a groups RecyclerView, a HandlerView, a loading
 * FrameLayout, a title, and five share targets. Each target is made of an ic-prefixed icon view, a
 * Text-suffixed label and a Zone-suffixed view. inflate produces the tree and passes it to bind,
 * which resolves all nineteen ids in declaration order. bind either returns the holder or throws
 * naming the first id it could not find, so every public field of a returned instance is non-null
 * and final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.HandlerView;

public final class ShareBottomSheetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView groupsRecycler;

  /**
   * Typed as HandlerView, so the view with id handler must be that class or a subclass; the
   * implicit cast in bind throws ClassCastException otherwise.
   */
  public final HandlerView handler;

  /**
   * The icon and zone fields are plain View, so bind accepts any view class under those ids; only
   * the TextView, FrameLayout, RecyclerView and HandlerView fields restrict the class.
   */
  public final View icInstagram;

  public final View icMore;

  public final View icShareLink;

  public final View icTwitter;

  public final View icWhatsapp;

  public final TextView instagramText;

  public final View instagramZone;

  public final FrameLayout loading;

  public final TextView moreText;

  public final View moreZone;

  public final TextView shareLinkText;

  public final View shareLinkZone;

  public final TextView title;

  public final TextView twitterText;

  public final View twitterZone;

  public final TextView whatsappText;

  public final View whatsappZone;

  /**
   * Private; bind is its only caller and passes it nineteen references it has already checked for
   * null, plus the root.
   */
  private ShareBottomSheetBinding(ConstraintLayout rootView,
      RecyclerView groupsRecycler, HandlerView handler,
      View icInstagram, View icMore, View icShareLink,
      View icTwitter, View icWhatsapp, TextView instagramText,
      View instagramZone, FrameLayout loading, TextView moreText,
      View moreZone, TextView shareLinkText, View shareLinkZone,
      TextView title, TextView twitterText, View twitterZone,
      TextView whatsappText, View whatsappZone) {
    this.rootView = rootView;
    this.groupsRecycler = groupsRecycler;
    this.handler = handler;
    this.icInstagram = icInstagram;
    this.icMore = icMore;
    this.icShareLink = icShareLink;
    this.icTwitter = icTwitter;
    this.icWhatsapp = icWhatsapp;
    this.instagramText = instagramText;
    this.instagramZone = instagramZone;
    this.loading = loading;
    this.moreText = moreText;
    this.moreZone = moreZone;
    this.shareLinkText = shareLinkText;
    this.shareLinkZone = shareLinkZone;
    this.title = title;
    this.twitterText = twitterText;
    this.twitterZone = twitterZone;
    this.whatsappText = whatsappText;
    this.whatsappZone = whatsappZone;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ShareBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout resource is layout_share_bottom_sheet_fragment. attachToRoot stays false so bind
    // gets this layout's root; addView attaches it only when attachToParent is true and then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_share_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareBottomSheetBinding bind(View rootView) {
    // Every child is required; the id of the first missing one is reported.
    int id;
    // id tracks the lookup in progress; any break leaves the labelled block past the return, so
    // the throw below reports exactly that id.
    missingId: {
      id = R.id.groups_recycler;
      RecyclerView groupsRecycler = rootView.findViewById(id);
      if (groupsRecycler == null) {
        break missingId;
      }

      id = R.id.handler;
      HandlerView handler = rootView.findViewById(id);
      if (handler == null) {
        break missingId;
      }

      id = R.id.ic_instagram;
      View icInstagram = rootView.findViewById(id);
      if (icInstagram == null) {
        break missingId;
      }

      id = R.id.ic_more;
      View icMore = rootView.findViewById(id);
      if (icMore == null) {
        break missingId;
      }

      id = R.id.ic_share_link;
      View icShareLink = rootView.findViewById(id);
      if (icShareLink == null) {
        break missingId;
      }

      id = R.id.ic_twitter;
      View icTwitter = rootView.findViewById(id);
      if (icTwitter == null) {
        break missingId;
      }

      id = R.id.ic_whatsapp;
      View icWhatsapp = rootView.findViewById(id);
      if (icWhatsapp == null) {
        break missingId;
      }

      id = R.id.instagram_text;
      TextView instagramText = rootView.findViewById(id);
      if (instagramText == null) {
        break missingId;
      }

      id = R.id.instagram_zone;
      View instagramZone = rootView.findViewById(id);
      if (instagramZone == null) {
        break missingId;
      }

      // R.id.loading is also looked up by FragmentUserProfileBinding; each bind searches only the
      // tree it is given, so here it resolves to this sheet's view.
      id = R.id.loading;
      FrameLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.more_text;
      TextView moreText = rootView.findViewById(id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.more_zone;
      View moreZone = rootView.findViewById(id);
      if (moreZone == null) {
        break missingId;
      }

      id = R.id.share_link_text;
      TextView shareLinkText = rootView.findViewById(id);
      if (shareLinkText == null) {
        break missingId;
      }

      id = R.id.share_link_zone;
      View shareLinkZone = rootView.findViewById(id);
      if (shareLinkZone == null) {
        break missingId;
      }

      // The title id is read from the com.karumi.dexter R class, not the app's R. findViewById
      // matches on the integer alone, so whatever view in this tree has that id is returned.
      id = com.karumi.dexter.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.twitter_text;
      TextView twitterText = rootView.findViewById(id);
      if (twitterText == null) {
        break missingId;
      }

      id = R.id.twitter_zone;
      View twitterZone = rootView.findViewById(id);
      if (twitterZone == null) {
        break missingId;
      }

      id = R.id.whatsapp_text;
      TextView whatsappText = rootView.findViewById(id);
      if (whatsappText == null) {
        break missingId;
      }

      id = R.id.whatsapp_zone;
      View whatsappZone = rootView.findViewById(id);
      if (whatsappZone == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups pass; the root cast then throws ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new ShareBottomSheetBinding((ConstraintLayout) rootView, groupsRecycler, handler,
          icInstagram, icMore, icShareLink, icTwitter, icWhatsapp, instagramText, instagramZone,
          loading, moreText, moreZone, shareLinkText, shareLinkZone, title, twitterText, twitterZone,
          whatsappText, whatsappZone);
    }
    // For example, if every id through share_link_zone is found but title is not, id still holds
    // the dexter title id and the message names it as an id/title entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
