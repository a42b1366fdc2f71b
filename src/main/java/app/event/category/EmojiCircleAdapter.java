package app.event.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dornetra.CircularRecyclerView.CircularRecyclerAdapter;
import com.dornetra.Utils.Category;
import com.dornetra.customViews.DornetraEventCircle;

import es.melnevio.dornetra.R;

import java.util.ArrayList;

/**
 * Circular adapter showing one emoji circle per event category.
 */
class EmojiCircleAdapter extends CircularRecyclerAdapter {

    /** Inflated circle views, one per category */
    private final ArrayList<View> emojiCircles = new ArrayList<>();

    /**
     * Constructor that inflates circular views for each category and populates the [#emojiCircles] list.
     *
     * @param context   The context in which the adapter is used.
     * @param inflater  LayoutInflater used to inflate each item view.
     * @param categories The list of categories to display.
     */
    public EmojiCircleAdapter(Context context, LayoutInflater inflater, ArrayList<Category> categories) {

        // Create a circular view for each category and store it in the list
        for (Category category : categories) {
            // Inflated with no parent, so layout params from the item layout are not applied until
            // the view is attached.
            View view = inflater.inflate(R.layout.view_circular_item_emoji, null);
            DornetraEventCircle circle = view.findViewById(R.id.dornetra_event_circle);
            // The circle is set up once here; views are reused as they are, not rebound per
            // position.
            circle.setCategory(context, category);
            // List order follows the categories argument, so position i always maps to the i-th
            // category passed in.
            emojiCircles.add(view);
        }
    }


    /**
     * Returns the list of all circular views to be displayed.
     */
    @Override
    public ArrayList<View> getCircleViews() {
        // Returns the internal list itself, so changes made by callers affect this adapter's
        // items.
        return emojiCircles;
    }


    /**
     * Returns the total count of category items.
     */
    @Override
    public int getItemCount() {
        return emojiCircles.size();
    }


    /**
     * Retrieves the view for the given position.
     *
     * @param position Index of the item in the list.
     * @return The corresponding circular view.
     */
    @Override
    public View getItemView(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return emojiCircles.get(position);
    }
}
