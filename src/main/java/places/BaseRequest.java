/*
 * Holds the state that the places requests share: a request config, the worker thread of an
 * asynchronous call, the data source of the current call and a header table that goes with each
 * connection. Subclasses supply reset, complete, fail and doRequest. The doRequest methods shown
 * create dataSource, open a parser through one of the openJsonParser methods and close the source
 * afterwards. setArea turns a circle or a box into a viewport string, which
 * openJsonParserWithViewport later sends as a header.
 */
package places;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoBoundingCircle;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSource;
import com.nokia.maps.core.JSONPullParser;
import com.nokia.maps.core.MapMath;
import com.nokia.maps.core.PullParser;
import com.nokia.places.request.Request;

import java.io.IOException;
import java.util.Hashtable;

public abstract class BaseRequest implements Request {

    private String viewport;
    /**
     * Message of the IllegalStateException the subclasses throw when a call arrives while an
     * asynchronous request still holds a listener.
     */
    public String busyMessage = "Listener is set. Calling the object twice.";
    public RequestThread worker;
    protected Hashtable headers = new Hashtable();

    public final RequestConfig settings;
    public DataSource dataSource;
    public GeoArea area;

    public BaseRequest() {
        this(new RequestConfig(20));
    }

    public BaseRequest(RequestConfig settings) {
        this.settings = settings;
    }

    public final void cancelRequest() {
        // reset runs first and clears the listener, so a complete or fail reached by the
        // interrupted worker finds no listener and makes no callback.
        this.reset();
        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
        }
    }

    protected abstract void reset();

    public abstract void complete();

    public abstract void fail(Throwable e);

    public final void setArea(GeoArea area) {
        this.area = area;
        String value = null;
        StringBuffer sb = new StringBuffer();
        if (area == null) {
            // A new table, so the viewport an earlier request put in the old one is not sent again.
            headers = new Hashtable();
        }
        else {
            GeoBoundingBox bb;
            if ((area instanceof GeoBoundingCircle)) {
                // Approximate the circle by the box through its north, east, south and west points
                GeoBoundingCircle circle = (GeoBoundingCircle)area;
                GeoCoordinate origin = circle.getCenter();
                double distance = circle.getRadius();
                // Bearings 0, 90, 180 and 270 degrees give the points at the radius distance due
                // north, east, south and west of the centre.
                GeoCoordinate north = MapMath.getDestinationPoint(origin, distance, 0.0D);
                GeoCoordinate east = MapMath.getDestinationPoint(origin, distance, 90.0D);
                GeoCoordinate south = MapMath.getDestinationPoint(origin, distance, 180.0D);
                GeoCoordinate west = MapMath.getDestinationPoint(origin, distance, 270.0D);
                // Top-left takes the north latitude and the west longitude, and bottom-right takes
                // the south latitude and the east longitude; altitude is left as NaN.
                bb = new GeoBoundingBox(new GeoCoordinate(north.getLatitude(), west.getLongitude(), Float.NaN), new GeoCoordinate(south.getLatitude(), east.getLongitude(), Float.NaN));
            }
            else {
                if (!(area instanceof GeoBoundingBox)) throw new IllegalArgumentException("Area must be GeoBoundingCircle or GeoBoundingBox");
                bb = (GeoBoundingBox)area;
            }
            // Order is west longitude, south latitude, east longitude, north latitude: a box from
            // (lat 52.6, lon 13.2) to (lat 52.4, lon 13.6) gives "13.2,52.4,13.6,52.6".
            sb.append(bb.getTopLeft().getLongitude()).append(',');
            sb.append(bb.getBottomRight().getLatitude()).append(',');
            sb.append(bb.getBottomRight().getLongitude()).append(',');
            sb.append(bb.getTopLeft().getLatitude());
            value = sb.toString();
        }
        this.viewport = value;
    }

    public abstract void doRequest() throws IOException, ServiceError;

    /**
     * The caller must set dataSource first. The query uses getQueryString and sends only the
     * stored headers, with no Accept or viewport entries added.
     */
    public final PullParser openJsonParser(PlacesUrl url)
            throws IOException, ServiceError {
        StringBuffer localStringBuilder = new StringBuffer(url.toString());
        localStringBuilder.append(this.settings.getQueryString());
        dataSource.connect(localStringBuilder.toString(), headers);
        return new JSONPullParser(dataSource.openStream());
    }

    protected final PullParser openJsonParserWithViewport(PlacesUrl url)
            throws IOException, ServiceError {
        StringBuffer localStringBuilder = new StringBuffer(url.toString());
        localStringBuilder.append(this.settings.getFullQueryString());

        // When headers is not null, the entries below are written into that same table, so they
        // stay in it for later calls and for anyone else holding the table.
        Hashtable table = this.headers != null ? this.headers : new Hashtable();
        table.put("Accept", "application/json");
        if (ApplicationContext.getInstance().getLocale() != null) {
            table.put("Accept-Language", ApplicationContext.getInstance().getLocale());
        }

        // A null viewport, from setArea(null) or from no setArea call at all, sends no
        // X-Map-Viewport header.
        if (this.viewport != null) {
            table.put("X-Map-Viewport", this.viewport);
        }

        dataSource.connect(localStringBuilder.toString(), table);
        return new JSONPullParser(dataSource.openStream());
    }
}
