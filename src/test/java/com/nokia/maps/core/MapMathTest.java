/*
 * Checks the map projection and its inverses: longitude maps linearly (-90 gives -0.5), latitude 0
 * gives y 0, and latitudes near the poles clamp y to 1 or -1.
 */
package com.nokia.maps.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapMathTest {

    @Test
    public void projectionAndInverse() {
        assertEquals(0.0, MapMath.getYFromLatitude(0.0), 1e-12);
        assertEquals(-0.5, MapMath.getXFromLongitude(-90.0), 1e-12);
        assertEquals(52.52, MapMath.getLatitudeFromY(MapMath.getYFromLatitude(52.52)), 1e-9);
        assertEquals(13.405, MapMath.getLongitudeFromX(MapMath.getXFromLongitude(13.405)), 1e-9);
    }

    @Test
    public void latitudeClampedAtThePoles() {
        assertEquals(1.0, MapMath.getYFromLatitude(90.0), 0.0);
        // Even -89 is past the clamp and gives -1.
        assertEquals(-1.0, MapMath.getYFromLatitude(-89.0), 0.0);
        // y of 1 maps back to about 85.0511.
        assertEquals(85.0511, MapMath.getLatitudeFromY(1.0), 1e-4);
    }
}
