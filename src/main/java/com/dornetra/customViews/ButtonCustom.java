/*
 * Builds a login-style button from XML. The constructor reads boolean style flags from the
 * ButtonCustom styleable, inflates view_login_button into itself and binds its child views with
 * ButterKnife. It then applies one look, chosen by the first true flag in a fixed order. The
 * flags, the optional text and the bound views are shared state, and every styling call needs the
 * binding done first. Afterwards, disable, enable and setEnabled change opacity and clickability.
 */
package com.dornetra.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melnevio.dornetra.R;

public class ButtonCustom extends RelativeLayout {

  @BindView(R.id.button_text)
  TextView buttonText;

  @BindView(R.id.button_text_small)
  TextView buttonTextSmall;

  @BindView(R.id.button_text_font_awesome)
  TextView buttonTextFontAwesome;

  @BindView(R.id.button_image)
  ImageView buttonImage;

  @BindView(R.id.root_layout)
  RelativeLayout rootLayout;

  /**
   * Style flags. When attrs is non-null, each successful read replaces a default with the
   * attribute or false. So isFacebook stays true only when attrs is null or a read fails before
   * it.
   */
  private boolean isFacebook = true;
  private boolean isYellow = false;
  private boolean isGreen = false;
  private boolean isGrey = false;
  private boolean isFontAwesome = false;
  private boolean isTransparent = false;
  private boolean isSmallText = false;
  private boolean isDisabled = false;

  public ButtonCustom(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
  }

  /**
   * defStyle is passed to obtainStyledAttributes as the default style attribute; the constructor
   * always passes 0.
   */
  private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
    // Stays null when attrs is null or the read fails, so the yellow, green and grey looks then
    // receive null as their label.
    String text = null;
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          R.styleable.ButtonCustom,
          defStyle,
          0);
      try {
        // Each value is fetched by its index within the ButtonCustom styleable array, so these
        // indices must follow that array's order.
        text = typedArray.getString(1);
        int id = typedArray.getResourceId(0, 0);
        isFacebook = typedArray.getBoolean(5, false);
        boolean isGoogle = typedArray.getBoolean(6, false);
        isYellow = typedArray.getBoolean(10, false);
        isGreen = typedArray.getBoolean(7, false);
        isGrey = typedArray.getBoolean(8, false);
        isFontAwesome = typedArray.getBoolean(2, false);
        isTransparent = typedArray.getBoolean(3, false);
        isSmallText = typedArray.getBoolean(9, false);
        isDisabled = typedArray.getBoolean(4, false);
      } catch (Exception e) {
        Log.e("PrimaryButton", "There was an error loading attributes.");
      } finally {
        // Recycled in finally so the TypedArray is released even when a read throws; it must not
        // be used after this.
        typedArray.recycle();
      }
    }

    // Inflating with attachToRoot true makes the layout's views children of this button. Binding
    // must come after, because it looks the views up by id.
    LayoutInflater.from(getContext()).inflate(R.layout.view_login_button, this, true);
    ButterKnife.bind(this);

    // Set button type.
    if (isFacebook) {
      setText(context.getString(R.string.login_btn_facebook));
      setButtonBackground(R.drawable.button_main_facebook);
      buttonImage.setImageResource(R.drawable.ic_facebook_logo);
    } else if (isYellow) {
      setButtonBackground(R.drawable.button_main_yellow);
      setText(text);
      buttonImage.setVisibility(GONE);
    } else if (isGreen) {
      setButtonBackground(R.drawable.button_main_green);
      setText(text);
      buttonImage.setVisibility(GONE);
    } else if (isGrey) {
      setButtonBackground(R.drawable.button_main_grey);
      setText(text);
      buttonImage.setVisibility(GONE);
    } else if (isFontAwesome) {
      // The font-awesome and transparent looks hide both labels and the image, showing only the
      // font-awesome text view.
      setButtonBackground(R.drawable.button_main_grey);
      buttonText.setVisibility(GONE);
      buttonTextSmall.setVisibility(GONE);
      buttonImage.setVisibility(GONE);
      buttonTextFontAwesome.setVisibility(VISIBLE);
    } else if (isTransparent) {
      rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
      buttonText.setVisibility(GONE);
      buttonTextSmall.setVisibility(GONE);
      buttonImage.setVisibility(GONE);
      buttonTextFontAwesome.setVisibility(VISIBLE);
    } else {
      setText(context.getString(R.string.login_btn_google));
      setButtonBackground(R.drawable.button_main_google);
      buttonImage.setImageResource(R.drawable.ic_google_plus_logo);

    }

    // Applied after the look so it overrides it. With isFontAwesome and isSmallText both true, the
    // small label becomes visible again beside the font-awesome text.
    if (isSmallText) {
      buttonTextSmall.setVisibility(VISIBLE);
      buttonText.setVisibility(GONE);
    }

    // Set enabled state.
    if (isDisabled) {
      disable();
    }
  }

  private void setButtonBackground(final int drawable) {
    rootLayout.setBackground(getResources().getDrawable(drawable));
  }

  private void setButtonImage(final int drawable) {
    buttonImage.setVisibility(VISIBLE);
    buttonImage.setImageResource(drawable);
  }

  /**
   * Dims the root to 35% opacity and turns off its clicks and enabled state.
   */
  public void disable() {
    rootLayout.setAlpha(0.35F);
    rootLayout.setClickable(false);
    rootLayout.setEnabled(false);
  }

  public void enable() {
    setClickable(true);
    rootLayout.setAlpha(1);
  }

  /**
   * Routes the enabled flag to enable or disable, so each change also updates opacity.
   */
  @Override public void setEnabled(boolean enabled) {
    if (enabled) {
      enable();
    } else {
      disable();
    }
  }

  /**
   * Updates only the main label from a string resource; the small label keeps its old text.
   */
  public void setText(final int resId) {
    buttonText.setText(resId);
  }

  public void setTextColor(final int color) {
    buttonText.setTextColor(color);
  }

  /**
   * Takes a color resource id and resolves it first, unlike setTextColor, which takes the color
   * value itself.
   */
  public void setTextColorFromResource(final int color) {
    buttonText.setTextColor(getResources().getColor(color));
  }

  /**
   * Writes both labels so the text is right whichever of them isSmallText leaves visible.
   */
  public void setText(final String text) {
    buttonText.setText(text);
    buttonTextSmall.setText(text);
  }
}
