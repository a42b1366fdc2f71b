/*
 * Built by ButterKnife.bind for a DornetraEventCircle, it assigns the four bound fields from views
 * under source. unbind nulls those fields and the stored target.
 */
package com.dornetra.customViews;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melnevio.dornetra.R;

/**
 * Binds DornetraEventCircle's fields to views in view_dornetra_event_circle; a missing id throws.
 */
public class DornetraEventCircle_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null state lets unbind detect a second call.
   */
  private DornetraEventCircle target;

  public DornetraEventCircle_ViewBinding(DornetraEventCircle target, View source) {
    this.target = target;

    target.imageViewIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageViewIcon'", ImageView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.layout_background, "field 'background'", FrameLayout.class);
    target.emojiTextView = Utils.findRequiredViewAsType(source, R.id.emoji_icon_image_text, "field 'emojiTextView'", TextView.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.text_event_type, "field 'textType'", TextView.class);
  }

  @Override
  public void unbind() {
    DornetraEventCircle target = this.target;
    // Throws on a repeated unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewIcon = null;
    target.background = null;
    target.emojiTextView = null;
    target.textType = null;
  }
}
