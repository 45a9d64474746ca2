/*
 * A local stand-in for the map, KML and places servers, which can't be reached.
 * It listens on this machine and is used as the JVM's HTTP proxy (http.proxyHost/http.proxyPort),
 * so requests keep their real URLs and arrive here as "GET http://host/path?query".
 * Handlers are chosen by host and path prefix; each area registers its own in registerAll().
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LocalServer {

    private static HttpServer server;

    /** Entries of {host, path prefix, handler}. */
    private static final Vector routes = new Vector();

    /**
     * Each area adds one register line here (for example MapTiles.register()).
     */
    static void registerAll() {
        MapTiles.register();
        Search.register();
        Places.register();
        KmlFiles.register();
    }

    /**
     * Starts the server on 127.0.0.1 (0 = a free port) unless it already runs,
     * registers the areas' handlers and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    dispatch(ex);
                }
            });
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            registerAll();
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Starts the server (if needed) and points this JVM's HTTP proxy at it. Returns the port. */
    public static int startAsProxy(int port) throws IOException {
        int p = start(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
        return p;
    }

    /**
     * Requests for this host (exact, without port) whose path starts with pathPrefix go to h.
     * The longest matching prefix wins; a later registration of the same host and prefix
     * replaces the earlier one.
     */
    public static synchronized void register(String host, String pathPrefix, HttpHandler h) {
        for (int i = 0; i < routes.size(); i++) {
            Object[] r = (Object[]) routes.elementAt(i);
            if (r[0].equals(host) && r[1].equals(pathPrefix)) {
                routes.removeElementAt(i);
                break;
            }
        }
        routes.addElement(new Object[] {host, pathPrefix, h});
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                // Origin-form request: the host is in the Host header.
                host = ex.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }
            String path = uri.getPath();
            HttpHandler found = null;
            int foundLength = -1;
            synchronized (LocalServer.class) {
                for (int i = 0; i < routes.size(); i++) {
                    Object[] r = (Object[]) routes.elementAt(i);
                    String prefix = (String) r[1];
                    if (r[0].equals(host) && path.startsWith(prefix) && prefix.length() > foundLength) {
                        found = (HttpHandler) r[2];
                        foundLength = prefix.length();
                    }
                }
            }
            if (found == null) {
                send(ex, 404, "text/plain", ("no handler for " + host + path).getBytes("UTF-8"));
            } else {
                found.handle(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** The decoded value of a query parameter of the request, or null. */
    public static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        int start = 0;
        while (start <= query.length()) {
            int end = query.indexOf('&', start);
            if (end < 0) {
                end = query.length();
            }
            String pair = query.substring(start, end);
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (decode(key).equals(name)) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
            start = end + 1;
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Sends body with the status and content type and closes the exchange. */
    /**
     * Sends 403 and returns false when app_id or the token parameter (token, or app_code on the
     * places host) is missing or empty.
     */
    public static boolean allowed(HttpExchange ex, String tokenName) throws IOException {
        String appId = param(ex, "app_id");
        String token = param(ex, tokenName);
        if (appId == null || appId.length() == 0 || token == null || token.length() == 0) {
            send(ex, 403, "text/plain", ("app_id and " + tokenName + " required").getBytes("UTF-8"));
            return false;
        }
        return true;
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Reads a data file shipped in stubs/localserver/data/ (on the classpath as
     * /localserver/data/name).
     */
    public static byte[] data(String name) throws IOException {
        InputStream in = LocalServer.class.getResourceAsStream("/localserver/data/" + name);
        if (in == null) {
            throw new IOException("no data file " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Usage: java localserver.LocalServer PORT [MicroEmulator Headless args...]
     * Starts the server on PORT (0 = free), makes it this JVM's HTTP proxy and runs
     * org.microemu.app.Headless with the remaining args.
     */
    public static void main(String[] args) throws IOException {
        int port = startAsProxy(Integer.parseInt(args[0]));
        System.out.println("LocalServer on port " + port);
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        org.microemu.app.Headless.main(rest);
    }
}
