/*
 * Stands in for a web server that hosts KML files and their icon images, which KMLManager.parseKML
 * downloads. http://kml.example.com/NAME serves data/kml/NAME; an unknown file gets 404.
 */
package localserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class KmlFiles {

    static void register() {
        LocalServer.register("kml.example.com", "/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring(1);
                byte[] body;
                try {
                    body = LocalServer.data("kml/" + name);
                } catch (IOException e) {
                    LocalServer.send(ex, 404, "text/plain", ("no file " + name).getBytes("UTF-8"));
                    return;
                }
                String type = name.endsWith(".kml") ? "application/vnd.google-earth.kml+xml"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                LocalServer.send(ex, 200, type, body);
            }
        });
    }
}
