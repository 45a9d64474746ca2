package com.nokia.maps.kml;

import javax.microedition.lcdui.Image;

/**
 * The Icon interface is the image of an IconStyle.
 */
public interface Icon {

    /**
     * @return The image location
     */
    public String getHref();

    /**
     * @return The image, or null when it cannot be loaded
     */
    public Image getImage();
}
