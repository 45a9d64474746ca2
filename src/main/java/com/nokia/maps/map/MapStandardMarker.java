package com.nokia.maps.map;

import com.nokia.maps.common.GeoCoordinate;

/**
 * The MapStandardMarker interface is a marker drawn in one of the standard shapes, with a colour
 * and an optional text.
 */
public interface MapStandardMarker extends MapObject
{
    /**
     * @return Position of the marker
     */
    public GeoCoordinate getCoordinate();

    /**
     * @param coordinate New position of the marker
     */
    public void setCoordinate(GeoCoordinate coordinate);

    /**
     * @return Anchor point in marker pixels
     */
    public Point getAnchor();

    /**
     * @param anchor New anchor point in marker pixels
     */
    public void setAnchor(Point anchor);

    /**
     * @return Shape of the marker
     */
    public int getShapeType();

    /**
     * @param shapeType New shape of the marker
     */
    public void setShapeType(int shapeType);

    /**
     * @return Text shown on the marker
     */
    public String getText();

    /**
     * @param text New text shown on the marker
     */
    public void setText(String text);

    /**
     * @return Colour of the text
     */
    public int getTextColor();

    /**
     * @param textColor New colour of the text
     */
    public void setTextColor(int textColor);

    /**
     * @return ARGB colour of the marker
     */
    public int getColor();

    /**
     * @param color New ARGB colour of the marker
     */
    public void setColor(int color);
}
