/*
 * Builds its children from the adapter once for each setAdapter call. It measures each child at
 * its own preferred size and puts the child centres on a circle inside its own bounds. The tap
 * listener is read when a tap happens, so it can be set before or after the adapter. The positions
 * are fixed when the views are added.
 */
package com.dornetra.CircularRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the adapter's item views out evenly around a circle, the first one at the top, and reports
 * taps on them with their position.
 */
public class CircularListView extends ViewGroup {

    private CircularRecyclerAdapter adapter;
    private CircularAdapter.OnItemClickListener onItemClickListener;

    public CircularListView(Context context) {
        this(context, null);
    }

    public CircularListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircularRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the items shown with the adapter's views, in position order.
     */
    public void setAdapter(CircularRecyclerAdapter adapter) {
        this.adapter = adapter;
        // Clears the views of any earlier adapter so positions start again at 0; a null adapter
        // leaves the circle empty.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Copied into a final local so that each click lambda keeps its own index.
                final int position = i;
                View item = adapter.getItemView(i);
                item.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
                addView(item);
            }
        }
        requestLayout();
    }

    public void setOnItemClickListener(CircularAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child report its full preferred size, which onLayout then uses to
        // size the ring.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float centerX = (right - left) / 2f;
        float centerY = (bottom - top) / 2f;
        // Keeps the largest child inside the shorter side. For a 400 by 300 px view with a 60 px
        // child, the centre is (200, 150) and the radius is 150 - 30 = 120. A negative value is
        // clamped to 0, which stacks every child at the centre.
        float radius = Math.max(0f, Math.min(centerX, centerY) - maxChild / 2f);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Starts at -90 degrees, the top, and goes clockwise because screen y grows downward.
            // With four children the angles are -90, 0, 90 and 180, which give top, right, bottom
            // and left.
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            // Taking away half the child's size makes the point on the circle the child's centre.
            // In the example, child 0 with a height of 60 gets y = 150 - 120 - 30 = 0.
            int x = Math.round(centerX + radius * (float) Math.cos(angle) - child.getMeasuredWidth() / 2f);
            int y = Math.round(centerY + radius * (float) Math.sin(angle) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
