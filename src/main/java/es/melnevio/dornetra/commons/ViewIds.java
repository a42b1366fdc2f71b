/*
 * Collects the view ids used by the commons layouts under fields named exactly as the ids, each
 * copied from R.id when the class initialises. Callers pass them to findViewById on an inflated
 * view, and an id absent from the searched hierarchy yields null. The ids are plain ints, so
 * nothing here ties an id to the layout that declares it.
 */
package es.melnevio.dornetra.commons;

/** View ids of the commons layouts. */
public final class ViewIds {
    /**
     * Fields run alphabetically by id name, which keeps additions easy to place and duplicates
     * easy to spot.
     */
    public static final int caption_divider = R.id.caption_divider;
    public static final int caption_text = R.id.caption_text;
    public static final int card_icon = R.id.card_icon;
    public static final int card_label = R.id.card_label;
    public static final int card_overlay = R.id.card_overlay;
    public static final int details_icon = R.id.details_icon;
    public static final int details_layout = R.id.details_layout;
    public static final int details_title = R.id.details_title;
    public static final int empty_view = R.id.empty_view;
    public static final int frame_bottom = R.id.frame_bottom;
    public static final int frame_top = R.id.frame_top;
    public static final int image_caption = R.id.image_caption;
    public static final int image_icon = R.id.image_icon;
    public static final int input_divider = R.id.input_divider;
    public static final int input_text = R.id.input_text;
    public static final int item_divider = R.id.item_divider;
    public static final int label_text = R.id.label_text;
    public static final int list = R.id.list;
    public static final int main_action = R.id.main_action;
    public static final int main_divider = R.id.main_divider;
    public static final int main_footer = R.id.main_footer;
    public static final int main_frame = R.id.main_frame;
    public static final int main_secondary = R.id.main_secondary;
    public static final int main_title = R.id.main_title;
    public static final int message_text = R.id.message_text;
    public static final int pair_divider = R.id.pair_divider;
    public static final int primary_text = R.id.primary_text;
    public static final int secondary_text = R.id.secondary_text;
    public static final int separator = R.id.separator;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int title_text = R.id.title_text;

    /**
     * Private constructor keeps this a pure constant holder.
     */
    private ViewIds() {
    }
}
