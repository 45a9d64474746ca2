/*
 * Starts a MIDlet that sets the application id and token, builds a MapCanvas with a set centre and
 * zoom level 12, and makes it the current display. The canvas prints the centre and zoom when map
 * content completes, and prints any map update error, on standard output.
 */
package example;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.map.MapCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a map of Berlin at zoom level 12 on a MapCanvas.
 */
public class MapExample extends MIDlet {

    private MapCanvas canvas;

    protected void startApp() {
        // startApp can run again after the MIDlet is paused, so the canvas is built only on the
        // first call and kept after that.
        if (canvas == null) {
            ApplicationContext.getInstance().setAppID("exampleAppId");
            ApplicationContext.getInstance().setToken("exampleToken");

            Display display = Display.getDisplay(this);
            canvas = new MapCanvas(display) {
                public void onMapContentComplete() {
                    GeoCoordinate c = getMapDisplay().getCenter();
                    System.out.println("Map complete at " + c.getLatitude() + "," + c.getLongitude()
                            + " zoom " + getMapDisplay().getZoomLevel());
                }

                public void onMapUpdateError(String msg, Throwable e, boolean criticalError) {
                    System.out.println("Map update error: " + msg + " " + e);
                }
            };
            // Float.NaN leaves the altitude unset, as KmlUtils does for tuples without one.
            canvas.getMapDisplay().setCenter(new GeoCoordinate(52.5308, 13.3847, Float.NaN));
            canvas.getMapDisplay().setZoomLevel(12, 0, 0);
            display.setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
