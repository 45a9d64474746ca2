/*
 * Holds the fields of a place location: address, label, display position, navigation positions and
 * map view. Each is a plain get/set pair that stores and returns references as given.
 * navigationPositions starts as an empty array, so its getter returns a non-null array until a
 * caller sets null.
 */
package places;

import com.nokia.maps.common.Address;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.places.Location;

/**
 * Represents a single location.
 */
public final class LocationImpl
    implements Location
{

    private Address address;
    private String label;
    private GeoCoordinate displayPosition;
    /**
     * The getter returns this array directly, so changes a caller makes to it show in this object.
     */
    private GeoCoordinate navigationPositions[];
    private GeoBoundingBox mapView;

    public LocationImpl()
    {
        navigationPositions = new GeoCoordinate[0];
    }

    /**
     * {@inheritDoc}
     */
    public final Address getAddress()
    {
        return address;
    }

    /**
     * {@inheritDoc}
     */
    public final void setAddress(Address address)
    {
        this.address = address;
    }

    /**
     * {@inheritDoc}
     */
    public final String getLabel()
    {
        return label;
    }

    /**
     * {@inheritDoc}
     */
    public final void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    public final void setDisplayPosition(GeoCoordinate position)
    {
        displayPosition = position;
    }

    /**
     * {@inheritDoc}
     */
    public final GeoCoordinate getDisplayPosition()
    {
        return displayPosition;
    }

    /**
     * {@inheritDoc}
     */
    public final void setNavigationPositions(GeoCoordinate positions[])
    {
        // Stores the caller's array itself; a null argument replaces the empty default.
        navigationPositions = positions;
    }

    /**
     * {@inheritDoc}
     */
    public final GeoCoordinate[] getNavigationPositions()
    {
        return navigationPositions;
    }

    /**
     * {@inheritDoc}
     */
    public final void setMapView(GeoBoundingBox mapView)
    {
        this.mapView = mapView;
    }

    /**
     * {@inheritDoc}
     */
    public final GeoBoundingBox getMapView()
    {
        return mapView;
    }
}
