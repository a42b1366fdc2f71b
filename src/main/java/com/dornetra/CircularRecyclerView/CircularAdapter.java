/*
 * An adapter gives a count and one view per position. CircularListView asks for each view once
 * when a CircularRecyclerAdapter is set, and reports taps through OnItemClickListener.
 */
package com.dornetra.CircularRecyclerView;

import android.view.View;

import java.util.ArrayList;

/**
 * Items of a circular list: one view per position, laid out around a circle.
 */
public abstract class CircularAdapter {

    /** Told which item of the circle was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public abstract ArrayList<View> getCircleViews();

    public abstract int getItemCount();

    public abstract View getItemView(int position);
}
