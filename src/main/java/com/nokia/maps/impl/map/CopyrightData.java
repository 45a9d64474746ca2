package com.nokia.maps.impl.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;

import java.io.IOException;
import java.util.Vector;

public class CopyrightData {

    private int minLevel = Integer.MIN_VALUE;
    private int maxLevel = Integer.MAX_VALUE;
    private String label;
    private Vector boxes;

    CopyrightData() {
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    private void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public Vector getBoxes() {
        return boxes;
    }

    /**
     * Reads fields until the end token 60. Unknown names are ignored, and a repeated name
     * overwrites the earlier value.
     */
    public void parse(PullParser parser) throws IOException, ServiceError {
        while (60 != parser.next()) {
            String name = parser.getName();
            if ("minLevel".equals(name)) {
                setMinLevel(parser.getIntValue());
            } else if ("maxLevel".equals(name)) {
                setMaxLevel(parser.getIntValue());
            } else if ("label".equals(name)) {
                setLabel(parser.getValue());
            } else if ("boxes".equals(name)) {
                parseBoxes(parser);
            }
        }
    }

    /**
     * Each box is four numbers, each preceded by token 58, and the box is followed by token 60.
     * The corner with the larger first value becomes the top. For example, lat1=10 and lat2=20
     * give a top of 20, a span of -10 and a bottom of 10. The second value is not reordered: the
     * right edge is always lon2.
     */
    private void parseBoxes(PullParser parser) throws IOException, ServiceError {
        // Replaces any earlier list, so a second "boxes" key discards the first.
        this.boxes = new Vector();
        while (60 != parser.next()) {
            parser.assertNext(58);
            double lat1 = parser.getDoubleValue();
            parser.assertNext(58);
            double lon1 = parser.getDoubleValue();
            parser.assertNext(58);
            double lat2 = parser.getDoubleValue();
            parser.assertNext(58);
            double lon2 = parser.getDoubleValue();
            GeoCoordinate topLeft = new GeoCoordinate(lat1, lon1, Float.NaN);
            double latitudeSpan = lat2 - lat1;
            if (latitudeSpan > 0) {
                topLeft.setLatitude(lat2);
                latitudeSpan = -latitudeSpan;
            }
            GeoCoordinate bottomRight = new GeoCoordinate(topLeft.getLatitude() + latitudeSpan,
                    topLeft.getLongitude() + (lon2 - lon1), Float.NaN);
            this.boxes.addElement(new GeoBoundingBox(topLeft, bottomRight));

            parser.assertNext(60);
        }
    }
}
