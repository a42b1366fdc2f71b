package com.dornetra.CircularRecyclerView;

/**
 * Adapter of a {@link CircularListView}, whose item views are created once and reused as they are.
 */
public abstract class CircularRecyclerAdapter extends CircularAdapter {
}
