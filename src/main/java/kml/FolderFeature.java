/*
 * Holds a KML folder's placemarks and subfolders in insertion order and returns each list as a new
 * array.
 */
package kml;

import com.nokia.maps.kml.Folder;
import com.nokia.maps.kml.PlaceMark;

import java.util.Vector;

/**
 * Basic implementation of Folder interface.
 */
public final class FolderFeature extends FeatureBase implements Folder {

    private final Vector placeMarks = new Vector();
    private final Vector folders = new Vector();

    public FolderFeature(String id) {
        super(id, "Folder");
    }

    public final void addPlaceMark(PlaceMark placeMark) {
        placeMarks.addElement(placeMark);
    }

    public final PlaceMark[] getPlaceMarks() {
        PlaceMark[] arr = new PlaceMark[placeMarks.size()];
        placeMarks.copyInto(arr);
        return arr;
    }

    public final void addFolder(Folder folder) {
        folders.addElement(folder);
    }

    /**
     * The array's element type is FolderFeature, so every folder added must be a FolderFeature, or
     * copyInto throws ArrayStoreException.
     */
    public final Folder[] getFolders() {
        FolderFeature[] arr = new FolderFeature[folders.size()];
        folders.copyInto(arr);
        return arr;
    }
}
