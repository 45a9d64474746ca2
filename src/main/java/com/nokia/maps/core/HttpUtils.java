package com.nokia.maps.core;

import com.nokia.maps.common.ConnectionMonitor;
import com.nokia.maps.common.ServiceError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Downloads whole HTTP responses through a DataSource.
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
        DataSource source = DataSourceFactory.createSource();
        try {
            source.connect(url, props);
            ConnectionMonitor.getInstance().notifySent(url.length());
            InputStream in = source.openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                ConnectionMonitor.getInstance().notifyReceived(n);
            }
            return out.toByteArray();
        } catch (ServiceError e) {
            // The data source reports a status other than 200 this way.
            throw new IOException(e.getMessage());
        } finally {
            source.close();
        }
    }
}
