/*
 * Adapts a com.nokia.places.Location to the com.nokia.maps.common.Location interface. It copies
 * the values into a private LocationImpl at construction and delegates every accessor to it. Only
 * the address is rewrapped, in a new AddressImpl on each set and each get. Label, positions and
 * map view are shared by reference.
 */
package places;

import com.nokia.maps.common.Address;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.Location;

/**
 * Represents a location.
 */
public final class PlaceLocation
    implements Location
{

    /**
     * Backing store, created in the constructor before any setter runs, since every setter writes
     * through it.
     */
    private LocationImpl data;

    /**
     * Constructs a perfect copy of the given <code>Location</code>
     * object.
     *
     * @param location The Location object to copy.
     */
    public PlaceLocation(com.nokia.places.Location location)
    {
        // Must come first, because the setters below dereference data. A null location throws
        // NullPointerException at getAddress.
        data = new LocationImpl();
        setAddress(location.getAddress());
        setDisplayPosition(location.getDisplayPosition());
        setLabel(location.getLabel());
        setMapView(location.getMapView());
        setNavigationPositions(location.getNavigationPositions());
    }

    /**
     * {@inheritDoc}
     */
    public final Address getAddress()
    {
        // Returns a new AddressImpl on each call, so two calls never give the same object.
        return new AddressImpl(data.getAddress());
    }

    /**
     * {@inheritDoc}
     */
    public final void setAddress(Address address)
    {
        data.setAddress(new AddressImpl(address));
    }

    /**
     * {@inheritDoc}
     */
    public final String getLabel()
    {
        return data.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    public final void setLabel(String label)
    {
        data.setLabel(label);
    }

    /**
     * {@inheritDoc}
     */
    public final void setDisplayPosition(GeoCoordinate position)
    {
        data.setDisplayPosition(position);
    }

    /**
     * {@inheritDoc}
     */
    public final GeoCoordinate getDisplayPosition()
    {
        return data.getDisplayPosition();
    }

    /**
     * {@inheritDoc}
     */
    public final void setNavigationPositions(GeoCoordinate positions[])
    {
        data.setNavigationPositions(positions);
    }

    /**
     * {@inheritDoc}
     */
    public final GeoCoordinate[] getNavigationPositions()
    {
        return data.getNavigationPositions();
    }

    /**
     * {@inheritDoc}
     */
    public final void setMapView(GeoBoundingBox mapView)
    {
        data.setMapView(mapView);
    }

    /**
     * {@inheritDoc}
     */
    public final GeoBoundingBox getMapView()
    {
        return data.getMapView();
    }
}
