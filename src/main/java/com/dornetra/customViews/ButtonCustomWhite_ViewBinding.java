/*
 * Connects ButtonCustomWhite's six bound fields to views found by id under source, and unbind
 * clears them again. ButterKnife.bind finds this class from the target's class name and runs the
 * constructor. The constructor fails if a required view is missing or has the wrong type.
 */
package com.dornetra.customViews;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melnevio.dornetra.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ButtonCustomWhite_ViewBinding implements Unbinder {
  private ButtonCustomWhite target;

  public ButtonCustomWhite_ViewBinding(ButtonCustomWhite target, View source) {
    this.target = target;

    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'buttonImage'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.emojiTextView = Utils.findRequiredViewAsType(source, R.id.button_custom_emoji, "field 'emojiTextView'", TextView.class);
    target.fontAwesomeTextView = Utils.findRequiredViewAsType(source, R.id.button_text_font_awesome, "field 'fontAwesomeTextView'", TextView.class);
    // dotView is a plain View, so it is looked up without a type check.
    target.dotView = Utils.findRequiredView(source, R.id.button_image_dot, "field 'dotView'");
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.button_loading, "field 'loadingView'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    ButtonCustomWhite target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonImage = null;
    target.rootLayout = null;
    target.emojiTextView = null;
    target.fontAwesomeTextView = null;
    target.dotView = null;
    target.loadingView = null;
  }
}
