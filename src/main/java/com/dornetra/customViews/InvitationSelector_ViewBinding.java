/*
 * Assigns InvitationSelector's emoji, message and container fields from views found by id under
 * source, requiring each to exist with its type. unbind nulls them and the target, so a second
 * unbind throws.
 */
package com.dornetra.customViews;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.melnevio.dornetra.R;

public class InvitationSelector_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding is spent.
   */
  private InvitationSelector target;

  public InvitationSelector_ViewBinding(InvitationSelector target, View source) {
    this.target = target;

    target.emoji = Utils.findRequiredViewAsType(source, R.id.invitation_selector_emoji, "field 'emoji'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.invitation_selector_message, "field 'message'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.invitation_selector_container, "field 'container'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    InvitationSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emoji = null;
    target.message = null;
    target.container = null;
  }
}
