/*
 * Fills ButtonCustom's five bound fields from views found by id under source, requiring each view
 * to exist with the stated type. unbind sets them back to null.
 */
package com.dornetra.customViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melnevio.dornetra.R;

public class ButtonCustom_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as spent.
   */
  private ButtonCustom target;

  public ButtonCustom_ViewBinding(ButtonCustom target, View source) {
    this.target = target;

    target.buttonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'buttonText'", TextView.class);
    target.buttonTextSmall = Utils.findRequiredViewAsType(source, R.id.button_text_small, "field 'buttonTextSmall'", TextView.class);
    target.buttonTextFontAwesome = Utils.findRequiredViewAsType(source, R.id.button_text_font_awesome, "field 'buttonTextFontAwesome'", TextView.class);
    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'buttonImage'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ButtonCustom target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonText = null;
    target.buttonTextSmall = null;
    target.buttonTextFontAwesome = null;
    target.buttonImage = null;
    target.rootLayout = null;
  }
}
