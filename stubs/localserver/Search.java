/*
 * Stands in for the search servers of both variants (EmeaVariant, SinoVariant): the geocoder
 * (/geocode), the reverse geocoder (/reversegeocode) and the old place search (the "where"
 * service, .../json). Answers come from data/places.txt, in the JSON that GeocodeResultParser
 * and PlaceSearchParser read. A request without app_id and token gets 403.
 */
package localserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Registers three token-checked handlers for each SERVERS row, and each of them rereads and parses
 * places.txt through places() on every request. The handlers filter the Place rows by free text,
 * address fields, category or area, order them by great-circle distance from the given point, and
 * build the JSON by hand, escaping strings with str(). Places reuses places(), matches(),
 * inCategories(), sortByDistance() and distance(), so changing their rules changes the answers of
 * both servers. Calling register() again replaces the earlier handlers for the same host and
 * prefix instead of adding duplicates.
 */
public class Search {

    /** {geocoder host, place search host, place search path} of each variant. */
    private static final String[][] SERVERS = {
        {"loc.desktop.maps.svc.ovi.com", "where.desktop.mos.svc.ovi.com", "/json"},
        {"pr.geo.maps.svc.nokia.com.cn", "nose.svc.maps.nokia.com.cn", "/NOSe/json"},
    };

    /** Address fields of the structured geocode query, by their column in places.txt. */
    private static final String[] ADDRESS_PARAMS = {
        "street", "houseNumber", "postCode", "district", "city", "county", "state", "countryCode"};

    /** One line of places.txt. */
    public static class Place {
        public String id, name, phone, url;
        public String[] categories;
        /** street, houseNumber, postCode, district, city, county, state, countryCode */
        public String[] address;
        public double lat, lon;
        /** The counts of reviews, images and editorials (the last three columns; empty: 0). */
        public int[] media = new int[3];
    }

    /** Public so a test can put these handlers back after replacing one. */
    public static void register() {
        for (int i = 0; i < SERVERS.length; i++) {
            LocalServer.register(SERVERS[i][0], "/geocode", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    if (LocalServer.allowed(ex, "token")) {
                        geocode(ex);
                    }
                }
            });
            LocalServer.register(SERVERS[i][0], "/reversegeocode", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    if (LocalServer.allowed(ex, "token")) {
                        reverseGeocode(ex);
                    }
                }
            });
            LocalServer.register(SERVERS[i][1], SERVERS[i][2], new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    if (LocalServer.allowed(ex, "token")) {
                        placeSearch(ex);
                    }
                }
            });
        }
    }

    /** Reads data/places.txt: lines of '|'-separated fields; '#' lines are comments. */
    public static List<Place> places() throws IOException {
        List<Place> list = new ArrayList<Place>();
        String[] lines = new String(LocalServer.data("places.txt"), "UTF-8").split("\n");
        for (String line : lines) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Place p = new Place();
            p.id = f[0];
            p.name = f[1];
            p.categories = f[2].length() == 0 ? new String[0] : f[2].split(",");
            p.address = new String[8];
            System.arraycopy(f, 3, p.address, 0, 8);
            p.lat = Double.parseDouble(f[11]);
            p.lon = Double.parseDouble(f[12]);
            p.phone = f[13];
            p.url = f[14];
            for (int i = 0; i < 3 && 15 + i < f.length; i++) {
                p.media[i] = f[15 + i].trim().length() == 0 ? 0 : Integer.parseInt(f[15 + i].trim());
            }
            list.add(p);
        }
        return list;
    }

    /** q (free text) or the address fields; total results, 20 by default. */
    private static void geocode(HttpExchange ex) throws IOException {
        String q = LocalServer.param(ex, "q");
        List<Place> found = new ArrayList<Place>();
        for (Place p : places()) {
            boolean match = q == null || matches(p, q);
            for (int i = 0; i < ADDRESS_PARAMS.length && match; i++) {
                String want = LocalServer.param(ex, ADDRESS_PARAMS[i]);
                match = want == null || lower(p.address[i]).contains(lower(want));
            }
            if (match) {
                found.add(p);
            }
        }
        sendLocations(ex, found);
    }

    /** lat, lon: the places nearest first; total results, 20 by default. */
    private static void reverseGeocode(HttpExchange ex) throws IOException {
        List<Place> found = places();
        sortByDistance(found, Double.parseDouble(LocalServer.param(ex, "lat")),
                Double.parseDouble(LocalServer.param(ex, "lon")));
        sendLocations(ex, found);
    }

    private static void sendLocations(HttpExchange ex, List<Place> found) throws IOException {
        String total = LocalServer.param(ex, "total");
        int count = Math.min(found.size(), total == null ? 20 : Integer.parseInt(total));
        StringBuilder b = new StringBuilder();
        b.append("{\"resultCode\":\"").append(count > 0 ? "OK" : "FAILED").append('"');
        b.append(",\"resultDescription\":\"").append(count > 0 ? "" : "no match").append('"');
        b.append(",\"resultsTotal\":").append(count).append(",\"locations\":[");
        for (int i = 0; i < count; i++) {
            Place p = found.get(i);
            String[] a = p.address;
            b.append(i > 0 ? "," : "").append("{\"title\":").append(str(label(p)));
            b.append(",\"location\":{\"position\":").append(coord(p.lat, p.lon));
            b.append(",\"boundingBox\":{\"topLeft\":").append(coord(p.lat + 0.002, p.lon - 0.003));
            b.append(",\"bottomRight\":").append(coord(p.lat - 0.002, p.lon + 0.003)).append("}}");
            b.append(",\"address\":{");
            String[][] flat = {{"countryCode", a[7]}, {"state", a[6]}, {"county", a[5]},
                {"city", a[4]}, {"district", a[3]}, {"postCode", a[2]}};
            String sep = "";
            for (int k = 0; k < flat.length; k++) {
                if (flat[k][1].length() > 0) {
                    b.append(sep).append(str(flat[k][0])).append(':').append(str(flat[k][1]));
                    sep = ",";
                }
            }
            if (a[0].length() > 0) {
                b.append(sep).append("\"thoroughfare\":{\"name\":").append(str(a[0]));
                if (a[1].length() > 0) {
                    b.append(",\"number\":").append(str(a[1]));
                }
                b.append('}');
            }
            b.append("}}");
        }
        b.append("]}");
        LocalServer.send(ex, 200, "application/json", b.toString().getBytes("UTF-8"));
    }

    /**
     * q text, cat category ids (any one matches), the area as a box (vpw, vpn, vpe, vps) or a
     * circle (lat, lon, ds); nearest to lat, lon first; to results.
     */
    private static void placeSearch(HttpExchange ex) throws IOException {
        String q = LocalServer.param(ex, "q");
        String cat = LocalServer.param(ex, "cat");
        double lat = Double.parseDouble(LocalServer.param(ex, "lat"));
        double lon = Double.parseDouble(LocalServer.param(ex, "lon"));
        String ds = LocalServer.param(ex, "ds");
        List<Place> found = new ArrayList<Place>();
        for (Place p : places()) {
            if ((q != null && !matches(p, q)) || (cat != null && !inCategories(p, cat.split(",")))) {
                continue;
            }
            if (ds != null ? distance(lat, lon, p.lat, p.lon) <= Double.parseDouble(ds)
                    : inBox(p, lastParam(ex, "vpw"), lastParam(ex, "vpn"), lastParam(ex, "vpe"),
                            lastParam(ex, "vps"))) {
                found.add(p);
            }
        }
        sortByDistance(found, lat, lon);
        int count = Math.min(found.size(), Integer.parseInt(LocalServer.param(ex, "to")));
        StringBuilder b = new StringBuilder("{\"results\":[");
        for (int i = 0; i < count; i++) {
            Place p = found.get(i);
            b.append(i > 0 ? "," : "").append("{\"categories\":[");
            for (int k = 0; k < p.categories.length; k++) {
                b.append(k > 0 ? "," : "").append("{\"id\":").append(str(p.categories[k])).append('}');
            }
            b.append("],\"properties\":{\"title\":").append(str(p.name));
            String[][] props = {{"phoneNumber", p.phone}, {"url", p.url},
                {"geoLatitude", String.valueOf(p.lat)}, {"geoLongitude", String.valueOf(p.lon)},
                {"addrCountryCode", p.address[7]}, {"addrStateName", p.address[6]},
                {"addrCountyName", p.address[5]}, {"addrPostalCode", p.address[2]},
                {"addrCityName", p.address[4]}, {"addrDistrictName", p.address[3]},
                {"addrStreetName", p.address[0]}, {"addrHouseNumber", p.address[1]},
                {"placesId", p.id}};
            for (int k = 0; k < props.length; k++) {
                if (props[k][1].length() > 0) {
                    b.append(',').append(str(props[k][0])).append(':').append(str(props[k][1]));
                }
            }
            b.append("}}");
        }
        b.append("]}");
        LocalServer.send(ex, 200, "application/json", b.toString().getBytes("UTF-8"));
    }

    /** Every word of the text is in the name or the address (case ignored). */
    static boolean matches(Place p, String text) {
        StringBuilder all = new StringBuilder(lower(p.name));
        for (int i = 0; i < p.address.length; i++) {
            all.append(' ').append(lower(p.address[i]));
        }
        String[] words = lower(text).split("[\\s,]+");
        for (int i = 0; i < words.length; i++) {
            if (all.indexOf(words[i]) < 0) {
                return false;
            }
        }
        return true;
    }

    static boolean inCategories(Place p, String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            for (int k = 0; k < p.categories.length; k++) {
                if (p.categories[k].equals(ids[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** West may be east of east: the box then spans the date line. */
    private static boolean inBox(Place p, String w, String n, String e, String s) {
        double west = Double.parseDouble(w);
        double east = Double.parseDouble(e);
        boolean lonIn = west <= east ? p.lon >= west && p.lon <= east : p.lon >= west || p.lon <= east;
        return lonIn && p.lat <= Double.parseDouble(n) && p.lat >= Double.parseDouble(s);
    }

    static void sortByDistance(List<Place> list, final double lat, final double lon) {
        Collections.sort(list, new Comparator<Place>() {
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon));
            }
        });
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * The last value of a parameter. The place search URL holds vpe twice: first the fixed
     * "LBSPJME", then, for a box, its east edge.
     */
    private static String lastParam(HttpExchange ex, String name) throws IOException {
        String value = null;
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                value = URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return value;
    }

    /** "street number, postCode city", leaving out what is empty. */
    private static String label(Place p) {
        String street = (p.address[0] + " " + p.address[1]).trim();
        String town = (p.address[2] + " " + p.address[4]).trim();
        return street.length() == 0 ? town : street + ", " + town;
    }

    private static String coord(double lat, double lon) {
        return "{\"latitude\":" + lat + ",\"longitude\":" + lon + "}";
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
