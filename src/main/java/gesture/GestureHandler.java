package gesture;

import com.nokia.maps.map.MapCanvas;

/**
 * Encapsulate gesture related functions.
 * derived classes can create an instance of this class.
 */
public class GestureHandler {

    MapCanvas mapCanvas;
    private static GestureHandler instance = null;

    protected GestureHandler() {
    }

    /**
     * Returns one shared handler, built on the first call.
     */
    public static GestureHandler getInstance(MapCanvas canvas) {
        if (instance == null) {
            try {
                // Loaded by name so this class still links when the gestures API is absent.
                Class clazz = Class.forName("gesture.GestureApiHandler");
                instance = (GestureHandler) clazz.newInstance();
            }
            catch (NoClassDefFoundError e) {
                // gestures API not available, fall back to the base handler
                instance = new GestureHandler();
            }
            catch (Exception e) {
                // Other load or instantiation failures surface unchecked, keeping only the
                // message.
                throw new RuntimeException(e.getMessage());
            }
            // Runs once, on whichever class was created, so the subclass override is used; later
            // calls ignore their canvas argument.
            instance.initialize(canvas);
        }

        return instance;
    }

    protected void initialize(MapCanvas canvas) {
        this.mapCanvas = canvas;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isPinchSupported() {
        return false;
    }
}
