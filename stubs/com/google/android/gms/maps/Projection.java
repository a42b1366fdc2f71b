// Stand-in for the Maps SDK (play-services-maps needs Google Play services at run time): Web Mercator between the camera's map and the view's pixels.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** The world is 256 dp wide at zoom 0 and doubles with each zoom level; the camera's target is the view's centre. */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        // Tilt and bearing are ignored, so points map as if the camera looks straight down, facing
        // north.
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng point) {
        double[] world = world(point);
        double[] centre = world(camera.target);
        return new Point((int) Math.round(world[0] - centre[0] + width / 2.0),
                (int) Math.round(world[1] - centre[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] centre = world(camera.target);
        double x = centre[0] + point.x - width / 2.0;
        double y = centre[1] + point.y - height / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private double[] world(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, point.latitude))));
        return new double[]{(point.longitude + 180) / 360 * worldSize,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize};
    }
}
