/*
 * Builds a round map-style button. The constructor reads boolean variant flags from the
 * ButtonCustomWhite styleable, inflates view_map_button into itself, binds its child views with
 * ButterKnife and applies the first variant whose flag is true. A variant replaces the default
 * image with another icon, an emoji text, a colored font-awesome glyph on the invitation
 * background, or a progress spinner. Afterwards callers adjust it through setEmojiToButton,
 * setBulletActivated, setFilterActivated and setEnabled.
 */
package com.dornetra.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melnevio.dornetra.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ButtonCustomWhite extends RelativeLayout {

  @BindView(R.id.button_image)
  ImageView buttonImage;

  @BindView(R.id.root_layout)
  FrameLayout rootLayout;

  @BindView(R.id.button_custom_emoji)
  TextView emojiTextView;

  @BindView(R.id.button_text_font_awesome)
  TextView fontAwesomeTextView;

  @BindView(R.id.button_image_dot)
  View dotView;

  @BindView(R.id.button_loading)
  CircularProgressBar loadingView;

  /**
   * Variant flags. isLocation starts true, so with null attrs the location icon shows. Any
   * successful read replaces a default with the attribute or false.
   */
  private boolean isLocation = true;
  private boolean isFilterOff = false;
  private boolean isEmoji = false;
  private boolean isAccept = false;
  private boolean isDecline = false;
  private boolean isMessages = false;
  private boolean isLoading = false;

  public ButtonCustomWhite(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          R.styleable.ButtonCustomWhite,
          defStyle,
          0);
      try {
        // Values are fetched by index within the ButtonCustomWhite styleable array, so these
        // indices must follow that array's order.
        int id = typedArray.getResourceId(0, 0);
        isLocation = typedArray.getBoolean(5, false);
        isFilterOff = typedArray.getBoolean(3, false);
        isEmoji = typedArray.getBoolean(7, false);
        isDecline = typedArray.getBoolean(2, false);
        isAccept = typedArray.getBoolean(1, false);
        isMessages = typedArray.getBoolean(6, false);
        isLoading = typedArray.getBoolean(4, false);
      } catch (Exception e) {

      } finally {
        // Recycled in finally so the array is released even when a read throws. A failed read is
        // otherwise ignored, and flags not yet read keep their defaults.
        typedArray.recycle();
      }
    }

    LayoutInflater.from(getContext()).inflate(R.layout.view_map_button, this, true);
    // Binding must follow inflation because it looks the child views up by id, and every show
    // method below uses them.
    ButterKnife.bind(this);

    // Checked in an order that differs from the field order, and the first true flag wins. For
    // example, isEmoji and isAccept both true gives the emoji variant. With no flag true, the
    // layout's defaults stay.
    if(isLocation) {
      buttonImage.setImageResource(R.drawable.ic_my_location_black_24dp);
    } else if (isEmoji) {
      showEmoji();
    } else if(isFilterOff) {
      buttonImage.setImageResource(R.drawable.ic_filter_off);
    } else if(isAccept) {
      showAccept();
    } else if(isDecline) {
      showDecline();
    } else if(isMessages) {
      showMessages();
    } else if(isLoading) {
      showLoading();
    }
  }

  /**
   * Accept, decline and messages differ only in glyph string and color. Each hides the image and
   * puts the glyph on the invitation background.
   */
  private void showAccept() {
    fontAwesomeTextView.setText(R.string.font_awesome_accept);
    fontAwesomeTextView.setVisibility(VISIBLE);
    fontAwesomeTextView.setTextColor(getResources().getColor(R.color.green_accept));
    buttonImage.setVisibility(GONE);
    rootLayout.setBackground(getResources().getDrawable(R.drawable.button_main_invitation));
  }

  private void showDecline() {
    fontAwesomeTextView.setText(R.string.font_awesome_decline);
    fontAwesomeTextView.setTextColor(getResources().getColor(R.color.red_decline));
    fontAwesomeTextView.setVisibility(VISIBLE);
    buttonImage.setVisibility(GONE);
    rootLayout.setBackground(getResources().getDrawable(R.drawable.button_main_invitation));
  }

  /**
   * Only swaps the image for the spinner; the background stays as the layout sets it.
   */
  private void showLoading() {
    buttonImage.setVisibility(GONE);
    loadingView.setVisibility(VISIBLE);
  }

  private void showMessages() {
    fontAwesomeTextView.setText(R.string.font_awesome_messages);
    fontAwesomeTextView.setVisibility(VISIBLE);
    fontAwesomeTextView.setTextColor(getResources().getColor(R.color.black));
    buttonImage.setVisibility(GONE);
    rootLayout.setBackground(getResources().getDrawable(R.drawable.button_main_invitation));
  }

  /**
   * Shows the emoji text view, whose text comes from setEmojiToButton, on the unselected map
   * background.
   */
  private void showEmoji() {
    buttonImage.setVisibility(GONE);
    emojiTextView.setVisibility(VISIBLE);
    rootLayout.setBackground(getResources().getDrawable(R.drawable.button_main_map_normal_unselected_upfor));
  }

  private void setButtonBackground(final int drawable) {
    rootLayout.setBackground(getResources().getDrawable(drawable));
  }

  private void setButtonImage(final int drawable) {
    buttonImage.setVisibility(VISIBLE);
    buttonImage.setImageResource(drawable);
  }

  /**
   * Changes opacity only; clickability is left as it is.
   */
  public void dim() {
    rootLayout.setAlpha(0.35F);
  }

  /**
   * Restores full opacity and makes this view clickable.
   */
  public void undim() {
    setClickable(true);
    rootLayout.setAlpha(1);
  }

  /**
   * Does nothing while buttonImage is null. Otherwise it shows the location icon when activated
   * and the location-off icon when not.
   */
  public void setBulletActivated(boolean activated) {
    if(buttonImage != null) {
      if(activated) {
        buttonImage.setImageResource(R.drawable.ic_my_location_black_24dp);
        return;
      }
      buttonImage.setImageResource(R.drawable.ic_location_off);
    }
  }

  public void setEmojiToButton(String text) {
    emojiTextView.setText(text);
  }

  /**
   * Maps the enabled flag to undim or dim, so disabling here only lowers opacity to 35%.
   */
  @Override public void setEnabled(boolean enabled) {
    if (enabled) {
      undim();
    } else {
      dim();
    }
  }

  /**
   * Does nothing while dotView is null. Otherwise it switches buttonImage between the filter-on
   * and filter-off icons.
   */
  public void setFilterActivated(boolean activated) {
    if(dotView != null) {
      if(activated) {
        buttonImage.setImageResource(R.drawable.ic_filter_on);
        return;
      }
      buttonImage.setImageResource(R.drawable.ic_filter_off);
    }
  }

}
