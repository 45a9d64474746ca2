package com.nokia.maps.impl.map.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileMapDataTest {

    /** A turned screen: the second resize leaves the world centre (64 at zoom 0) mid-view too. */
    @Test
    public void resizeAgainKeepsTheWorldCentreMidView() {
        TileMapData data = new TileMapData(0, 20, 128);
        data.resize(176, 208);
        data.resize(208, 176);
        assertEquals(64 - 104, data.getMapOffsetX());
        assertEquals(64 - 88, data.getMapOffsetY());
    }
}
