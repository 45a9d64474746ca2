package com.nokia.maps.impl.map;

import static org.junit.Assert.assertEquals;

import com.nokia.maps.core.JSONPullParser;

import org.junit.Test;

public class CopyrightMapDataTest {

    /** Copyright reads the map info again on each try until the copyrights are in too. */
    @Test
    public void readingTheMapInfoAgainKeepsEachSchemeOnce() throws Exception {
        CopyrightMapData data = new CopyrightMapData();
        for (int i = 0; i < 3; i++) {
            data.parseInfo(new JSONPullParser(getClass().getResourceAsStream("/localserver/data/mapinfo.json")));
        }
        assertEquals(5, data.getAllSchemeNames().size());
        assertEquals("normal.day", data.getAllSchemeNames().elementAt(0));
    }
}
