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
    public void parse(PullParser xml) throws IOException, ServiceError {
        while (60 != xml.next()) {
            String name = xml.getName();
            if ("minLevel".equals(name)) {
                setMinLevel(xml.getIntValue());
            } else if ("maxLevel".equals(name)) {
                setMaxLevel(xml.getIntValue());
            } else if ("label".equals(name)) {
                setLabel(xml.getValue());
            } else if ("boxes".equals(name)) {
                parseBoxes(xml);
            }
        }
    }

    /**
     * Each box is four numbers, each preceded by token 58, and the box is followed by token 60.
     * The corner with the larger first value becomes the top. For example, n1=10 and n3=20 give a
     * top of 20, a span of -10 and a bottom of 10. The second value is not reordered: the right
     * edge is always n4.
     */
    private void parseBoxes(PullParser xml) throws IOException, ServiceError {
        GeoBoundingBox box;
        // Replaces any earlier list, so a second "boxes" key discards the first.
        this.boxes = new Vector();
        while (60 != xml.next()) {
            xml.assertNext(58);
            double n1 = xml.getDoubleValue();
            xml.assertNext(58);
            double n2 = xml.getDoubleValue();
            xml.assertNext(58);
            double n3 = xml.getDoubleValue();
            xml.assertNext(58);
            double n4 = xml.getDoubleValue();
            GeoCoordinate topLeft = new GeoCoordinate(n1, n2, Float.NaN);
            double latitudeSpan = n3 - n1;
            if (latitudeSpan > 0) {
                topLeft.setLatitude(n3);
                latitudeSpan = -latitudeSpan;
            }
            GeoCoordinate bottomRight = new GeoCoordinate(topLeft.getLatitude() + latitudeSpan,
                    topLeft.getLongitude() + (n4 - n2), Float.NaN);
            box = new GeoBoundingBox(topLeft, bottomRight);
            this.boxes.addElement(box);

            xml.assertNext(60);
        }
    }
}
