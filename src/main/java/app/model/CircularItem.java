/*
 * Selectable items, each holding an Android string resource id for its label. FINISHED and NULL
 * share the empty-string resource.
 */
package app.model;

import es.melnevio.dornetra.R;

import java.io.Serializable;

public enum CircularItem implements Serializable {
    COFFEE(R.string.circular_item_coffee),
    MUSIC(R.string.circular_item_music),
    SPORT(R.string.circular_item_sport),
    RELAX(R.string.circular_item_relax),
    BEER(R.string.circular_item_beer),
    CUSTOM_EMOJI(R.string.emoji_always_fit),
    FINISHED(R.string.empty_string),
    NULL(R.string.empty_string);

    private int textId;

    CircularItem(int text) {
        this.textId = text;
    }

    public final int getTextId() {
        return textId;
    }

    /**
     * Enum constants are single instances, so a new id applies to every use of the constant for
     * the rest of the process.
     */
    public final void setTextId(int text) {
        this.textId = text;
    }
}
