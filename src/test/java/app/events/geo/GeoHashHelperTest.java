/*
 * Checks which geohash cells GeoHashHelper reports for a visible map region at a given zoom,
 * comparing only the keys of the returned map. region builds a VisibleRegion from four corners,
 * passed as near-left, near-right, far-left and far-right in the constructor's order.
 */
package app.events.geo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

/**
 * The geohash cells that cover the visible part of the map.
 */
public class GeoHashHelperTest {

    private static VisibleRegion region(double top, double left, double bottom, double right) {
        LatLng farLeft = new LatLng(top, left);
        LatLng nearRight = new LatLng(bottom, right);
        // The bounds run from the bottom-left to the top-right corner; when left is greater than
        // right, they wrap across the 180th meridian.
        return new VisibleRegion(new LatLng(bottom, left), nearRight, farLeft, new LatLng(top, right),
                new LatLngBounds(new LatLng(bottom, left), new LatLng(top, right)));
    }

    @Test
    public void aRegionInsideOneCellGivesThatCell() {
        // 57.64911, 10.40744 is "u4pruydqqvj"; zoom 12 asks for five characters.
        assertEquals(new HashSet<>(Arrays.asList("u4pru")),
                GeoHashHelper.INSTANCE.getSurroundingHashes(region(57.6492, 10.4074, 57.6490, 10.4075), 12f).keySet());
    }

    /**
     * Latitudes 10 to 12 cross the cell border at 11.25. Longitude 179 lies in the last column and
     * -179 in the first, so the region touches four cells.
     */
    @Test
    public void aRegionAcrossTheAntimeridianTakesTheCellsOnBothSides() {
        // Zoom 4 asks for two characters: cells of 11.25 by 5.625 degrees, two rows by two columns here.
        assertEquals(new HashSet<>(Arrays.asList("xc", "81", "xf", "84")),
                GeoHashHelper.INSTANCE.getSurroundingHashes(region(12.0, 179.0, 10.0, -179.0), 4f).keySet());
    }
}
