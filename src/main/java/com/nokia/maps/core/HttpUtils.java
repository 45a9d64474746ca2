package com.nokia.maps.core;

import com.nokia.maps.common.ConnectionMonitor;
import com.nokia.maps.impl.utils.CloseHelpers;
import com.nokia.maps.impl.utils.HttpConnectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * Downloads whole HTTP responses.
 */
public class HttpUtils {

    /**
     * Returns the body of a GET of url. A status other than 200 is an IOException. The URL counts
     * as sent and the body as received in the ConnectionMonitor.
     *
     * @param url the URL
     * @param mimeType sent as Accept, or null to send none
     */
    public byte[] downloadUrlData(String url, String mimeType) throws IOException {
        Hashtable props = new Hashtable();
        if (mimeType != null) {
            props.put("Accept", mimeType);
        }
        HttpConnection con = null;
        InputStream in = null;
        try {
            con = HttpConnectionHelpers.createConnection(url, null, props);
            ConnectionMonitor.getInstance().notifySent(url.length());
            int code = con.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP error: " + code + " url:" + url);
            }
            in = con.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                ConnectionMonitor.getInstance().notifyReceived(n);
            }
            return out.toByteArray();
        } finally {
            CloseHelpers.closeIgnoreErrors(in);
            HttpConnectionHelpers.httpConnectionCloser(con);
        }
    }
}
