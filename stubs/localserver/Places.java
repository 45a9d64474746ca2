/*
 * Stands in for the places service (places/v1 on the places host, the same for EmeaVariant and
 * SinoVariant): discover search, explore, here and around, suggest, a place's details and its
 * reviews, images and editorials. Answers come from data/places.txt, whose last three columns count
 * a place's reviews, images and editorials, in the JSON that ResultPageParser, SuggestionParser,
 * PlaceResponseParser, ResponseParser and MediaResponseParser read. A page holds size items from
 * offset on and, while more remain, a next link: this request's URL without xnlp and tf, with the
 * next offset. A parameter given twice counts by its first value, so the size in a next link wins
 * over the one the fetching request adds. A request without app_id and app_code gets 403, an
 * unknown place id 404.
 */
package localserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class Places {

    private static final String HOST = "places.nlp.nokia.com";
    private static final String BASE = "/places/v1/";

    public static void register() {
        LocalServer.register(HOST, BASE, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                if (LocalServer.allowed(ex, "app_code")) {
                    answer(ex);
                }
            }
        });
    }

    private static void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        if (path.startsWith("discover/")) {
            discover(ex, path.substring("discover/".length()));
        } else if (path.equals("suggest")) {
            suggest(ex);
        } else if (path.startsWith("places/")) {
            // id, or id/media/(reviews|images|editorials)
            String[] parts = path.substring("places/".length()).split("/");
            Search.Place p = null;
            for (Search.Place each : Search.places()) {
                if (each.id.equals(parts[0])) {
                    p = each;
                }
            }
            if (p == null) {
                LocalServer.send(ex, 404, "text/plain", ("no place " + parts[0]).getBytes("UTF-8"));
            } else if (parts.length == 1) {
                LocalServer.send(ex, 200, "application/json", place(p).getBytes("UTF-8"));
            } else {
                media(ex, p, parts[2]);
            }
        } else {
            LocalServer.send(ex, 404, "text/plain", ("no service " + path).getBytes("UTF-8"));
        }
    }

    /**
     * at "lat,lon[;cgen=x][;u=metres]" or else the X-Map-Viewport header "west,south,east,north"
     * (then only places inside it); q text (search), cat category ids (any one matches); here
     * keeps the places within u metres of at (500 if not given). Nearest first.
     */
    private static void discover(HttpExchange ex, String kind) throws IOException {
        String q = LocalServer.param(ex, "q");
        String cat = LocalServer.param(ex, "cat");
        String at = LocalServer.param(ex, "at");
        String viewport = ex.getRequestHeaders().getFirst("X-Map-Viewport");
        double[] box = null;
        double lat;
        double lon;
        double radius = kind.equals("here") ? 500 : Double.MAX_VALUE;
        if (at != null) {
            String[] f = at.split(";");
            lat = Double.parseDouble(f[0].split(",")[0]);
            lon = Double.parseDouble(f[0].split(",")[1]);
            for (int i = 1; i < f.length; i++) {
                if (f[i].startsWith("u=") && kind.equals("here")) {
                    radius = Double.parseDouble(f[i].substring(2));
                }
            }
        } else if (viewport != null) {
            String[] f = viewport.split(",");
            box = new double[4];
            for (int i = 0; i < 4; i++) {
                box[i] = Double.parseDouble(f[i]);
            }
            lat = (box[1] + box[3]) / 2;
            lon = (box[0] + box[2]) / 2;
        } else {
            byte[] body = "at or X-Map-Viewport required".getBytes("UTF-8");
            LocalServer.send(ex, 400, "text/plain", body);
            return;
        }
        List<Search.Place> found = new ArrayList<Search.Place>();
        for (Search.Place p : Search.places()) {
            if ((q != null && !Search.matches(p, q))
                    || (cat != null && !Search.inCategories(p, cat.split(",")))) {
                continue;
            }
            if (box != null
                    ? p.lon >= box[0] && p.lat >= box[1] && p.lon <= box[2] && p.lat <= box[3]
                    : Search.distance(lat, lon, p.lat, p.lon) <= radius) {
                found.add(p);
            }
        }
        Search.sortByDistance(found, lat, lon);
        List<String> items = new ArrayList<String>();
        for (Search.Place p : found) {
            items.add(place(p));
        }
        sendPage(ex, items);
    }

    /** at "lat,lon", q text: the names of the matching places (all without q), nearest first. */
    private static void suggest(HttpExchange ex) throws IOException {
        String q = LocalServer.param(ex, "q");
        String[] at = LocalServer.param(ex, "at").split(",");
        List<Search.Place> found = new ArrayList<Search.Place>();
        for (Search.Place p : Search.places()) {
            if (q == null || Search.matches(p, q)) {
                found.add(p);
            }
        }
        Search.sortByDistance(found, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < Math.min(found.size(), size(ex)); i++) {
            b.append(i > 0 ? "," : "").append(str(found.get(i).name));
        }
        LocalServer.send(ex, 200, "application/json", b.append(']').toString().getBytes("UTF-8"));
    }

    /** The place's media of this kind, as many as its column in places.txt counts. */
    private static void media(HttpExchange ex, Search.Place p, String kind) throws IOException {
        String[] kinds = {"reviews", "images", "editorials"};
        int column = 0;
        while (!kinds[column].equals(kind)) {
            column++;
        }
        int count = p.media[column];
        List<String> items = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            if (kind.equals("images")) {
                String src = "http://example.com/images/" + p.id + "/" + i + ".jpg";
                items.add("{\"src\":" + str(src) + "}");
            } else {
                String text = kind.equals("reviews") ? "Review " : "Editorial ";
                text = text + i + " of " + p.name;
                items.add("{\"description\":" + str(text) + "}");
            }
        }
        sendPage(ex, items);
    }

    private static void sendPage(HttpExchange ex, List<String> items) throws IOException {
        String o = LocalServer.param(ex, "offset");
        int offset = o == null ? 0 : Integer.parseInt(o);
        int end = Math.min(items.size(), offset + size(ex));
        StringBuilder b = new StringBuilder("{\"items\":[");
        for (int i = offset; i < end; i++) {
            b.append(i > offset ? "," : "").append(items.get(i));
        }
        b.append(']');
        if (end < items.size()) {
            b.append(",\"next\":").append(str(nextLink(ex, end)));
        }
        LocalServer.send(ex, 200, "application/json", b.append('}').toString().getBytes("UTF-8"));
    }

    /** The first size parameter, 20 if none. */
    private static int size(HttpExchange ex) {
        String size = LocalServer.param(ex, "size");
        return size == null ? 20 : Integer.parseInt(size);
    }

    /** This request's URL with the first of each parameter but xnlp, tf and offset, then offset. */
    private static String nextLink(HttpExchange ex, int offset) {
        StringBuilder b = new StringBuilder("http://" + HOST);
        b.append(ex.getRequestURI().getRawPath()).append('?');
        List<String> seen = new ArrayList<String>();
        seen.add("xnlp");
        seen.add("tf");
        seen.add("offset");
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            String key = pair.indexOf('=') < 0 ? pair : pair.substring(0, pair.indexOf('='));
            if (!seen.contains(key)) {
                b.append(pair).append('&');
                seen.add(key);
            }
        }
        return b.append("offset=").append(offset).toString();
    }

    private static String place(Search.Place p) {
        StringBuilder b = new StringBuilder("{\"placeId\":").append(str(p.id));
        b.append(",\"name\":").append(str(p.name)).append(",\"categories\":[");
        for (int k = 0; k < p.categories.length; k++) {
            b.append(k > 0 ? "," : "").append(str(p.categories[k]));
        }
        b.append("],\"location\":{\"position\":[").append(p.lat).append(',').append(p.lon);
        b.append("],\"address\":{");
        String[] a = p.address;
        String[][] fields = {{"countryCode", a[7]}, {"state", a[6]}, {"county", a[5]},
            {"city", a[4]}, {"district", a[3]}, {"postCode", a[2]}};
        for (int k = 0; k < fields.length; k++) {
            if (fields[k][1].length() > 0) {
                b.append(str(fields[k][0])).append(':').append(str(fields[k][1])).append(',');
            }
        }
        b.append("\"thoroughfare\":{\"name\":").append(str(a[0]));
        if (a[1].length() > 0) {
            b.append(",\"number\":").append(str(a[1]));
        }
        b.append("}}},\"contacts\":{");
        if (p.phone.length() > 0) {
            b.append("\"phone\":").append(str(p.phone)).append(p.url.length() > 0 ? "," : "");
        }
        if (p.url.length() > 0) {
            b.append("\"website\":").append(str(p.url));
        }
        return b.append("}}").toString();
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
