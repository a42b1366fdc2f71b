/*
 * Shows an event category as a circle. Construction inflates view_dornetra_event_circle into this
 * layout and binds four child views with ButterKnife. setCategory then sets the circle background,
 * emoji and upper-cased label together from the category. The other setters change the emoji text,
 * the label text or the label visibility one at a time. Every setter needs the binding from
 * construction.
 */
package com.dornetra.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornetra.Utils.Category;

import es.melnevio.dornetra.R;

public class DornetraEventCircle extends RelativeLayout {

    @BindView(R.id.image_icon)
    ImageView imageViewIcon;

    @BindView(R.id.layout_background)
    FrameLayout background;

    @BindView(R.id.emoji_icon_image_text)
    TextView emojiTextView;

    @BindView(R.id.text_event_type)
    TextView textType;

    public DornetraEventCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, null, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
          final TypedArray typedArray = context.obtainStyledAttributes(attrs,
              R.styleable.eventCircle,
              defStyleAttr,
              0);
          typedArray.recycle();
        }
        // Inflates into this view, then binds; binding must come second because it finds the
        // children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dornetra_event_circle, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Each branch sets background, emoji and label together, so switching category replaces all
     * three. setAllCaps keeps the label displayed upper-cased, and this carries over to later
     * setTextDescription calls. A null category throws NullPointerException at the switch.
     */
    public void setCategory(Context context, Category category) {
      switch (category) {
        case SOCIAL:
          background.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_n_social));
          emojiTextView.setText(context.getString(R.string.beer_emoji));
          textType.setText(context.getString(R.string.category_00_social));
          textType.setAllCaps(true);
          break;
        case SPORT:
          background.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_n_sport));
          emojiTextView.setText(context.getString(R.string.sports_emoji));
          textType.setText(context.getString(R.string.category_01_sports));
          textType.setAllCaps(true);
          break;
        case CULTURAL:
          background.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_n_cultural));
          emojiTextView.setText(context.getString(R.string.cultural_emoji));
          textType.setText(context.getString(R.string.category_02_cultural));
          textType.setAllCaps(true);
          break;
        case MUSIC:
          background.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_n_music));
          emojiTextView.setText(context.getString(R.string.music_emoji));
          textType.setText(context.getString(R.string.category_03_music));
          textType.setAllCaps(true);
          break;
        case CITY_LIFE:
          background.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_n_citylife));
          emojiTextView.setText(context.getString(R.string.city_life_emoji));
          textType.setText(context.getString(R.string.category_04_city_break));
          textType.setAllCaps(true);
          break;
        // Any category without its own case gets the custom circle, the megaphone emoji and the
        // emoji_always_fit label string.
        default:
          background.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_n_custom));
          emojiTextView.setText(context.getString(R.string.megaphone_emoji));
          textType.setText(context.getString(R.string.emoji_always_fit));
          textType.setAllCaps(true);
          break;
      }
    }

    /**
     * Clears the emoji text; the argument is not read.
     */
    public void setEmojiImage(TextView imageViewText) { emojiTextView.setText(""); }

    public void setEmojiTextView(String text) {
      emojiTextView.setText(text);
      // Requests a redraw after the text change.
      invalidate();
    }

    public void setTextDescription(String description) {
        textType.setText(description);
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException. false uses GONE, so the
     * label also gives up its layout space.
     */
    public void setTextViewVisible(Boolean visible) {
        if (visible) {
            textType.setVisibility(VISIBLE);
        } else {
            textType.setVisibility(GONE);
        }
    }

}
