/*
 * Checks containment and overlap for boxes built from a top-left and a bottom-right corner,
 * including boxes whose left longitude is greater than their right, which wrap across the 180
 * degree meridian.
 */
package com.nokia.maps.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeoBoundingBoxTest {

    private static GeoBoundingBox box(double top, double left, double bottom, double right) {
        return new GeoBoundingBox(new GeoCoordinate(top, left, Float.NaN),
                new GeoCoordinate(bottom, right, Float.NaN));
    }

    private static GeoCoordinate at(double lat, double lon) {
        return new GeoCoordinate(lat, lon, Float.NaN);
    }

    @Test
    public void contains() {
        GeoBoundingBox b = box(53, 13, 52, 14);
        assertTrue(b.contains(at(52.5, 13.4)));
        // 14.1 lies east of the right edge at 14.
        assertFalse(b.contains(at(52.5, 14.1)));
        assertFalse(b.contains(at(53.1, 13.4)));
    }

    @Test
    public void intersects() {
        GeoBoundingBox b = box(53, 13, 52, 14);
        assertTrue(b.intersects(box(52.5, 13.5, 51, 15)));
        // This box spans 14.5 to 15, entirely east of 14.
        assertFalse(b.intersects(box(53, 14.5, 52, 15)));
        // Latitudes 50 to 51 lie south of the bottom edge at 52.
        assertFalse(b.intersects(box(51, 13, 50, 14)));
    }

    @Test
    public void acrossTheDateLine() {
        // With left 170 greater than right -170, the box runs east through 180, so it covers 175
        // and -175 but not 0.
        GeoBoundingBox pacific = box(10, 170, -10, -170);
        assertTrue(pacific.contains(at(0, 175)));
        assertTrue(pacific.contains(at(0, -175)));
        assertFalse(pacific.contains(at(0, 0)));
        assertTrue(pacific.intersects(box(5, -179, -5, -175)));
        // The second box wraps from 90 east round to -120, so it meets the first box between 90
        // and 100.
        assertTrue(box(5, -100, -5, 100).intersects(box(5, 90, -5, -120)));
        // A box from -160 to 160 does not wrap, so it stops 10 degrees short of the pacific box on
        // each side.
        assertFalse(pacific.intersects(box(5, -160, -5, 160)));
    }
}
