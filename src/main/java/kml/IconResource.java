package kml;

import com.nokia.maps.core.Icon;

import javax.microedition.lcdui.Image;

/**
 * Basic implementation of Icon interface.
 * <p>Adapts the core Icon class to the KML Icon interface.</p>
 */
public final class IconResource extends Icon implements com.nokia.maps.kml.Icon {

    /**
     * Href and icon URI are one value held by the core Icon.
     */
    public final String getHref() {
        return super.getIconUri();
    }

    public final Image getImage() {
        return super.getIcon(null);
    }

    public final void setHref( String href ) {
        super.setIconUri(href);
    }
}
