/*
 * Exercises CircularListView with Circles, a small adapter that hands out fixed-size plain views.
 * One test wires a click listener, taps views taken from the adapter, and checks the reported
 * positions and that the children are the adapter's own views in order. The other measures and
 * lays out a 600 by 600 list and checks where each child lands around the centre.
 */
package com.dornetra.CircularRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The circle of plan topics: every item is laid out on the circle and a tap reports its position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CircularListViewTest {

    /**
     * Builds all views up front and returns the same instances from every getter. A view taken
     * from the adapter is therefore the very object the list adds as a child.
     */
    private static class Circles extends CircularRecyclerAdapter {
        private final ArrayList<View> views = new ArrayList<>();

        Circles(Application context, int count) {
            for (int i = 0; i < count; i++) {
                View view = new View(context);
                // The 100 by 100 minimum gives each child a known size, from which the expected
                // positions are computed.
                view.setMinimumWidth(100);
                view.setMinimumHeight(100);
                views.add(view);
            }
        }

        @Override
        public ArrayList<View> getCircleViews() {
            return views;
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public View getItemView(int position) {
            return views.get(position);
        }
    }

    @Test
    public void tapReportsTheTappedPosition() {
        Application context = RuntimeEnvironment.getApplication();
        CircularListView list = new CircularListView(context);
        Circles adapter = new Circles(context, 5);
        list.setAdapter(adapter);
        List<Integer> positions = new ArrayList<>();
        // The listener records positions in tap order, so the list compares both which items were
        // tapped and in what order.
        list.setOnItemClickListener((view, position) -> positions.add(position));

        // Tapping 3 before 0 shows the reported position comes from the tapped view, not from how
        // many taps happened.
        adapter.getItemView(3).performClick();
        adapter.getItemView(0).performClick();

        assertEquals(List.of(3, 0), positions);
        // assertSame checks identity: the child at index 2 is the adapter's own view, not a copy.
        assertSame(adapter.getItemView(2), list.getChildAt(2));
    }

    @Test
    public void itemsSitOnTheCircleStartingAtTheTop() {
        Application context = RuntimeEnvironment.getApplication();
        CircularListView list = new CircularListView(context);
        Circles adapter = new Circles(context, 4);
        list.setAdapter(adapter);
        // EXACTLY fixes both sides at 600, so the centre is (300, 300) whatever the children ask
        // for.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);

        // Radius 300 - 50 = 250 around the centre (300, 300): top, right, bottom, left.
        assertEquals(250, list.getChildAt(0).getLeft());
        // Item 0 sits at the top: its centre is at y 300 - 250 = 50, so its top edge is 50 - 50 =
        // 0 and its left edge is 300 - 50 = 250.
        assertEquals(0, list.getChildAt(0).getTop());
        // Item 1 sits to the right: its centre is at x 550, so its left edge is 500, and its top
        // edge is 300 - 50 = 250.
        assertEquals(500, list.getChildAt(1).getLeft());
        assertEquals(250, list.getChildAt(1).getTop());
        // Item 2 sits at the bottom with its centre at y 550, so its top edge is 500. Item 3 sits
        // on the left with its centre at x 50, so its left edge is 0.
        assertEquals(500, list.getChildAt(2).getTop());
        assertEquals(0, list.getChildAt(3).getLeft());
    }
}
