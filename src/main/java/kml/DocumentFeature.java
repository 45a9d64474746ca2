/*
 * Holds a KML document's top-level placemarks and folders in insertion order, and its styles and
 * style maps keyed by id. It resolves a style reference through an optional style map.
 */
package kml;

import com.nokia.maps.kml.Document;
import com.nokia.maps.kml.Folder;
import com.nokia.maps.kml.PlaceMark;
import com.nokia.maps.kml.Style;
import com.nokia.maps.kml.StyleMap;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Basic implementation of Document interface.
 */
public final class DocumentFeature extends FeatureBase implements Document {

    private final Vector placeMarks = new Vector();
    private final Vector folders = new Vector();
    /**
     * Both tables are keyed by "#" plus the id, the form of a style reference. A second entry with
     * the same id replaces the first.
     */
    private final Hashtable styleMaps = new Hashtable();
    private final Hashtable styles = new Hashtable();

    public DocumentFeature(String id) {
        super(id, "Document");
    }

    public final void addStyleMap(StyleMap styleMap) {
        styleMaps.put("#" + styleMap.getId(), styleMap);
    }

    public final void addStyle(Style style) {
        styles.put("#" + style.getId(), style);
    }

    public final void addPlaceMark(PlaceMark placeMark) {
        placeMarks.addElement(placeMark);
    }

    public final void addFolder(Folder folder) {
        folders.addElement(folder);
    }

    public final PlaceMark[] getPlaceMarks() {
        PlaceMark[] arr = new PlaceMark[placeMarks.size()];
        placeMarks.copyInto(arr);
        return arr;
    }

    public final Folder[] getFolders() {
        Folder[] arr = new Folder[folders.size()];
        folders.copyInto(arr);
        return arr;
    }
    
    /**
     * A ref naming a style map is turned into that map's url for the given type, and the url is
     * looked up; otherwise the ref is looked up directly. Example: a map with id m1 is stored as
     * #m1, while #s1 finds style s1 directly. A null ref or an unknown key gives null.
     */
    public final Style getStyle(String ref, String type) {
        Style style = null;
        
        if (ref != null) {
            String styleRef = null;
            StyleMap sm = (StyleMap)styleMaps.get(ref);
            
            if (sm != null) {
                styleRef = sm.getStyleUrl(type); // get style reference for required type
            }
            
            if (styleRef != null) {
                style = (Style)styles.get(styleRef);
            } else {
                style = (Style)styles.get(ref);
            }
        }
        
        return style;
    }
}
