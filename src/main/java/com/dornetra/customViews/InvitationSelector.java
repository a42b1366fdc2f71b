/*
 * Shows an emoji and a message in a clickable container. Construction inflates
 * custom_invitation_selector, binds the three child views, then copies the optional emoji and
 * message XML attributes into them. Callers later replace either text or attach a click listener,
 * one at a time or together through setUpData. The getters read the displayed texts back from the
 * views.
 */
package com.dornetra.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melnevio.dornetra.R;

import kotlin.Triple;

public class InvitationSelector extends ConstraintLayout {

  /**
   * Hold the values read from XML; they stay empty when attrs is null.
   */
  private String emojiText = "";
  private String messageText = "";

  @BindView(R.id.invitation_selector_emoji) TextView emoji;
  @BindView(R.id.invitation_selector_message) TextView message;
  @BindView(R.id.invitation_selector_container) ConstraintLayout container;

  public InvitationSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0);
  }

  private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    View view = LayoutInflater.from(context).inflate(R.layout.custom_invitation_selector, this, true);
    // Bound before attributes are read, because setEmoji and setMessage below write into the bound
    // views.
    ButterKnife.bind(this, view);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          R.styleable.invitationSelector,
          defStyleAttr,
          0);
      try {
        // getText returns a CharSequence, so styled text would fail the String cast. The empty
        // catch swallows that failure, and any field not yet assigned keeps its empty default.
        emojiText = (String) typedArray.getText(0);
        messageText = (String) typedArray.getText(1);
      } catch (Exception e) {

      } finally {
        typedArray.recycle();
      }
      setEmoji(emojiText);
      setMessage(messageText);
    }
  }

  public String getEmoji() {
    return emoji.getText().toString();
  }

  public String getMessage() {
    return message.getText().toString();
  }

  /**
   * Does nothing while the view is unbound. Otherwise it invalidates and requests layout so the
   * new text is redrawn and measured.
   */
  public void setEmoji(String emojiText) {
    if(emoji != null) {
      this.emoji.setText(emojiText);
      invalidate();
      requestLayout();
    }
  }

  public void setMessage(String message) {
    if(this.message != null) {
      this.message.setText(message);
      invalidate();
      requestLayout();
    }
  }

  public void setUpClick(OnClickListener clickListener) {
    container.setOnClickListener(clickListener);
  }

  /**
   * Passes a null listener, so the container's current click listener is left in place.
   */
  public void setUpData(kotlin.Pair<String, String> info) {
    setUpData(new Triple<String, String, OnClickListener>(info.getFirst(), info.getSecond(), null));
  }

  /**
   * An empty string or a null listener leaves that part unchanged; for example ("", "Hi", null)
   * updates only the message. A null string throws NullPointerException on isEmpty.
   */
  public void setUpData(Triple<String, String, OnClickListener> info) {
    // Emoji data.
    if(!info.getFirst().isEmpty()) {
      setEmoji(info.getFirst());
    }
    // Message data.
    if(!info.getSecond().isEmpty()) {
      setMessage(info.getSecond());
    }
    // Click listener.
    if(info.getThird() != null) {
      setUpClick(info.getThird());
    }
  }

}
