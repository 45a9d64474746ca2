package kml;

import com.nokia.maps.core.HttpUtils;
import com.nokia.maps.core.Log;
import com.nokia.maps.kml.Document;
import com.nokia.maps.kml.KMLManager;
import com.nokia.maps.kml.KMLParserListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Extends the base KML Engine Manager - Asynchronous
 */
public final class AsyncKmlParser extends KMLManager implements Runnable {

    private final KmlParser parser = new KmlParser();

    // Synchronous methods ----------
    public final synchronized Document parseKML(final String url) throws SAXException, ParserConfigurationException, IOException {
        return this.parser.parse(fetchStream(url), AsyncKmlParser.getBaseUrl(url));
    }

    /**
     * Keeps the text up to and including the last '/': "a/b/c.kml" gives "a/b/"; with no '/' the
     * result is "".
     */
    private static String getBaseUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    // Asynchronous methods ----------
    private KMLParserListener listener;
    private String url;
    private InputStream inputStream;

    /**
     * Clears any earlier stream so run() fetches from the URL.
     */
    public final synchronized void parseKML(final String url, final KMLParserListener listener) {
        awaitTaken();
        this.listener = listener;
        this.url = url;
        this.inputStream = null;
        new Thread(this).start();
    }

    /**
     * A null url selects the stream passed to parse(); stream input gets no base URL. The fields
     * are taken first, under the lock, and the listener field cleared for the next call.
     */
    public final void run() {
        final KMLParserListener listener;
        final String url;
        final InputStream inputStream;
        synchronized (this) {
            listener = this.listener;
            url = this.url;
            inputStream = this.inputStream;
            this.listener = null;
            notifyAll();
        }
        try {
            Document doc = (url != null) ? this.parser.parse(fetchStream(url), getBaseUrl(url))
                    : this.parser.parse(inputStream, null);
            listener.onParseComplete(this, doc);
        } catch (Throwable th) {
            Log.log(68, "Parse Failed: ", th.toString());
            listener.onParseError(this, th);
        }
    }

    /**
     * Waits while the last call's worker has not yet taken its arguments, so a call made at once
     * does not replace them.
     */
    private void awaitTaken() {
        while (this.listener != null) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private static InputStream fetchStream(String url) throws IOException {
        InputStream stream = null;

        byte[] data = new HttpUtils().downloadUrlData(url, null);

        Log.log(68, "Fetched OK (url len):", url, data.length);
        // An empty download yields a null stream, which is passed on to the parser.
        if (data.length > 0) {
            stream = new ByteArrayInputStream(data);
        }

        return stream;
    }

    /**
     * Clears url so run() parses this stream instead of fetching.
     */
    public final synchronized void parse(final InputStream stream, final KMLParserListener listener) {
        awaitTaken();
        this.inputStream = stream;
        this.url = null;
        this.listener = listener;
        (new Thread(this)).start();
    }

    public final synchronized Document parse(final InputStream stream) throws SAXException,
            ParserConfigurationException, IOException {
        return this.parser.parse(stream, null);
    }
}
