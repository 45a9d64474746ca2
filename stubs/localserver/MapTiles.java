/*
 * Stands in for the map servers of both variants (EmeaVariant, SinoVariant): the map tile server,
 * the map info server (schemes and zoom range) and the copyright server.
 * Tiles are drawn here: a background by scheme, the tile's border and its z/x/y.
 * Info and copyright come from data/mapinfo.json and data/copyright.json.
 * A request without app_id and token gets 403.
 */
package localserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class MapTiles {

    /** {host, base path} of each variant's map servers. */
    private static final String[][] SERVERS = {
        {"maps.nlp.nokia.com", "/maptile/2.1"},
        {"maptile.maps.svc.nokia.com.cn", "/maptiler/v2"},
    };

    /** Scheme name prefixes and their tile background colours; the first match wins. */
    private static final Object[][] COLOURS = {
        {"normal.day.transit", new Color(0xE8E0F0)},
        {"normal", new Color(0xF2EFE6)},
        {"terrain", new Color(0xD8E8C8)},
        {"satellite", new Color(0x304050)},
        {"hybrid", new Color(0x405040)},
    };

    static void register() {
        for (int i = 0; i < SERVERS.length; i++) {
            String host = SERVERS[i][0];
            String base = SERVERS[i][1];
            final String tiles = base + "/maptile/";
            LocalServer.register(host, tiles, new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    if (LocalServer.allowed(ex, "token")) {
                        tile(ex, tiles);
                    }
                }
            });
            LocalServer.register(host, base + "/info", new DataHandler("mapinfo.json"));
            LocalServer.register(host, base + "/copyright/", new DataHandler("copyright.json"));
        }
    }

    /** Answers {prefix}newest/{scheme}/{zoom}/{column}/{row}/{size}/png8 with a PNG. */
    private static void tile(HttpExchange ex, String prefix) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.substring(prefix.length()).split("/");
        int zoom, column, row, size;
        try {
            // Only the "newest" map version and the png8 format are served here; any other value
            // in those places gets 404, and a png8 request gets a 24-bit RGB PNG, whereas png8
            // names an 8-bit palette PNG on the real tile server.
            if (parts.length != 7 || !"newest".equals(parts[0]) || !"png8".equals(parts[6])) {
                throw new NumberFormatException(path);
            }
            zoom = Integer.parseInt(parts[2]);
            column = Integer.parseInt(parts[3]);
            row = Integer.parseInt(parts[4]);
            size = Integer.parseInt(parts[5]);
            if (size < 1 || size > 512) {
                throw new NumberFormatException(path);
            }
        } catch (NumberFormatException e) {
            LocalServer.send(ex, 404, "text/plain", ("no tile " + path).getBytes("UTF-8"));
            return;
        }
        LocalServer.send(ex, 200, "image/png", drawTile(parts[1], zoom, column, row, size));
    }

    static byte[] drawTile(String scheme, int zoom, int column, int row, int size) throws IOException {
        Color bg = Color.LIGHT_GRAY;
        for (int i = 0; i < COLOURS.length; i++) {
            if (scheme.startsWith((String) COLOURS[i][0])) {
                bg = (Color) COLOURS[i][1];
                break;
            }
        }
        boolean dark = bg.getRed() + bg.getGreen() + bg.getBlue() < 3 * 128;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, size, size);
        g.setColor(dark ? Color.LIGHT_GRAY : Color.GRAY);
        g.drawRect(0, 0, size - 1, size - 1);
        g.setColor(dark ? Color.WHITE : Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size / 12));
        FontMetrics fm = g.getFontMetrics();
        String text = zoom + "/" + column + "/" + row;
        g.drawString(text, (size - fm.stringWidth(text)) / 2, size / 2);
        g.drawString(scheme, (size - fm.stringWidth(scheme)) / 2, size / 2 + fm.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Answers with a JSON data file. */
    private static class DataHandler implements HttpHandler {
        private final String name;

        DataHandler(String name) {
            this.name = name;
        }

        public void handle(HttpExchange ex) throws IOException {
            if (LocalServer.allowed(ex, "token")) {
                LocalServer.send(ex, 200, "application/json", LocalServer.data(name));
            }
        }
    }
}
