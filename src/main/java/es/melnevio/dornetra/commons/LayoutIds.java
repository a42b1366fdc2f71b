/*
 * Exposes the commons layout resource ids under fields named exactly as their layouts, each copied
 * from R at class initialisation. A caller passes one of these to a LayoutInflater or
 * setContentView instead of referring to R directly.
 */
package es.melnevio.dornetra.commons;

/** Layouts of the commons module. */
public final class LayoutIds {
    /**
     * Fields run alphabetically by layout name, which keeps additions easy to place and duplicates
     * easy to spot.
     */
    public static final int card_item = R.layout.card_item;
    public static final int constraint_item = R.layout.constraint_item;
    public static final int edit_text = R.layout.edit_text;
    public static final int frame_text = R.layout.frame_text;
    public static final int frame_view = R.layout.frame_view;
    public static final int image_linear = R.layout.image_linear;
    public static final int image_text = R.layout.image_text;
    public static final int item_text = R.layout.item_text;
    public static final int linear_item = R.layout.linear_item;
    public static final int main_content = R.layout.main_content;
    public static final int recycler = R.layout.recycler;
    public static final int text_frames = R.layout.text_frames;
    public static final int title_item = R.layout.title_item;
    public static final int toolbar = R.layout.toolbar;
    public static final int two_text = R.layout.two_text;

    /**
     * Private constructor; the class only holds static constants.
     */
    private LayoutIds() {
    }
}
