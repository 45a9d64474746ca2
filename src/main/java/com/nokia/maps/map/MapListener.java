package com.nokia.maps.map;

/**
 * The MapListener interface receives the events of a map display, see
 * MapDisplay.setMapListener.
 */
public interface MapListener
{
    /**
     * Event is sent when the map content has been refreshed.
     */
    public void onMapContentUpdated();

    /**
     * Event is sent when the map content has been fully updated.
     */
    public void onMapContentComplete();

    /**
     * Event is sent when an error is encountered while fetching map data.
     *
     * @param msg           Name of the error condition
     * @param e             Information about the error
     * @param criticalError If critical it is fatal
     */
    public void onMapUpdateError(String msg, Throwable e, boolean criticalError);
}
