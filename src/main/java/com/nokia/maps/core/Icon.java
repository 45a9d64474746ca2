package com.nokia.maps.core;

import javax.microedition.lcdui.Image;

/**
 * An image named by a URI, loaded when first asked for.
 */
public class Icon {

    private String iconUri;
    private Image icon;

    public String getIconUri() {
        return iconUri;
    }

    /** A new URI drops the image loaded from the old one. */
    public void setIconUri(String uri) {
        iconUri = uri;
        icon = null;
    }

    /**
     * Returns the image, loading it on the first call, or null when it cannot be loaded.
     *
     * @param loader the loader to use, or null for the shared one
     */
    public Image getIcon(IconLoader loader) {
        if (icon == null && iconUri != null) {
            icon = (loader != null ? loader : IconLoader.getInstance()).loadImage(iconUri);
        }
        return icon;
    }
}
