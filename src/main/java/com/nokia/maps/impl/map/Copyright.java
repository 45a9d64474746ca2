package com.nokia.maps.impl.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSource;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.JSONPullParser;
import com.nokia.maps.core.Log;
import com.nokia.maps.core.PullParser;
import com.nokia.maps.core.RequestURL;
import com.nokia.maps.impl.map.data.MapData;
import com.nokia.maps.impl.url.CopyrightRequestURL;
import com.nokia.maps.impl.url.MapSchemaRequestURL;

import java.io.IOException;
import java.util.Vector;

public class Copyright {

    /**
     * Lock guarding the listener queue, both flags, the current scheme list and the text buffer;
     * the download thread holds it for the whole fetch.
     */
    final Object sync = new Object();
    private final Vector m_listeners = new Vector();
    /**
     * Set only after both downloads succeed, so a failed attempt leaves it false and a later
     * doInit fetches again.
     */
    boolean m_haveCopyrights;
    boolean m_downloading;
    private Vector m_currentScheme;
    private StringBuffer m_copyrightText;
    private CopyrightMapData m_mapData = new CopyrightMapData();
    private static Copyright m_instance = null;

    private Copyright() {
        m_haveCopyrights = false;
        m_downloading = false;
        m_copyrightText = new StringBuffer();
    }

    public static Copyright getInstance() {
        if (null == m_instance) {
            m_instance = new Copyright();
        }
        return m_instance;
    }

    public int getMapMajorVersion() {
        return m_mapData.getMapMajorVersion();
    }

    public int getMapMinorVersion() {
        return m_mapData.getMapMinorVersion();
    }

    public int getMapBuildNumber() {
        return m_mapData.getMapBuildNumber();
    }

    public int getMapFeatureNumber() {
        return m_mapData.getMapFeatureNumber();
    }

    public void setMapFeatureNumber(int n) {
        m_mapData.setMapFeatureNumber(n);
    }

    public Vector getAllSchemeNames() {
        return m_mapData.getAllSchemeNames();
    }

    /**
     * The listener is queued under the lock and the thread is started outside it. m_downloading is
     * set only inside the new thread, so a second doInit made before that thread takes the lock
     * can start another thread; that thread then finds m_haveCopyrights set, skips the fetch and
     * only notifies.
     */
    public void doInit(CopyrightListener listener) {
        boolean start = false;
        synchronized (sync) {
            m_listeners.addElement(listener);
            if (!m_downloading) {
                start = true;
            }
        }
        if (start) {
            startDownload();
        }
    }

    public boolean areAvailable() {
        return m_haveCopyrights;
    }

    private void startDownload() {
        new Thread() {

            public void run() {
                try {
                    // setScheme, update and doInit wait on this lock until both downloads and
                    // parses finish.
                    synchronized (sync) {
                        m_downloading = true;
                        if (!m_haveCopyrights) {
                            downloadMapSchemas();
                            downloadCopyright();
                            m_haveCopyrights = true;
                        }
                        m_downloading = false;
                    }
                    // Runs after the lock is released, so listeners are called without holding
                    // sync.
                    notifyListenersCompleted();
                } catch (Throwable t) {
                    // Any Throwable, including parser or number-format failures, is reported to
                    // listeners as a RuntimeException that carries the original message.
                    RuntimeException err = new RuntimeException("Copyrights not available. "
                            + "An error occurred while trying to download the copyrights. "
                            + "Please check your internet settings. " + t.getMessage());
                    synchronized (sync) {
                        m_downloading = false;
                    }
                    notifyListenersError(err);
                }
            }

        }.start();
    }

    /**
     * Anything a listener throws is swallowed so the remaining queued listeners are still
     * notified.
     */
    private static void notifyListener(CopyrightListener listener) {
        try {
            listener.onCopyrightCompletion();
        } catch (Throwable t) {
        }
    }

    void notifyListenersCompleted() {
        CopyrightListener listener;
        // One listener is removed under the lock and then called outside it, and the loop repeats
        // until the queue is empty. Listeners queued by doInit while this loop runs can therefore
        // be notified in the same pass.
        do {
            listener = null;
            synchronized (sync) {
                if (!m_listeners.isEmpty()) {
                    listener = (CopyrightListener) m_listeners.firstElement();
                    m_listeners.removeElement(listener);
                }
            }
            if (null != listener) {
                notifyListener(listener);
            }
        } while (null != listener);
    }

    void notifyListenersError(Throwable err) {
        CopyrightListener listener;
        do {
            listener = null;
            synchronized (sync) {
                if (!m_listeners.isEmpty()) {
                    listener = (CopyrightListener) m_listeners.firstElement();
                    m_listeners.removeElement(listener);
                }
            }
            if (null != listener) {
                notifyError(listener, err);
            }
        } while (null != listener);
    }

    /**
     * Unlike the completion path, a throw from an error callback is logged before being ignored.
     */
    private static void notifyError(CopyrightListener listener, Throwable err) {
        try {
            listener.onCopyrightError(err);
        } catch (Throwable t) {
            Log.log(9, "notifyError threw", t);
        }
    }

    public int getMinZoom() {
        return m_mapData.getMinZoom();
    }

    public int getMaxZoom() {
        return m_mapData.getMaxZoom();
    }

    public void setScheme(String scheme) {
        synchronized (sync) {
            int first = scheme.indexOf('.');
            String current = scheme.substring(0, first);
            m_currentScheme = m_mapData.getCopyrightsScheme(current);

            // m_currentScheme has already been set to null here, so a later update returns an
            // empty string.
            if (m_currentScheme == null) {
                throw new IllegalArgumentException("No copyright");
            }
        }
    }

    void downloadMapSchemas() throws IOException, ServiceError {

        RequestURL url = new MapSchemaRequestURL();
        Log.log(12, "downloadMapSchemas", url.toString());
        DataSource source = DataSourceFactory.createSource();
        // The data source is closed in finally, so a connect or parse failure still releases it
        // before the exception reaches the download thread.
        try {
            source.connect(url.toString());

            PullParser parser = new JSONPullParser(source.openStream());
            m_mapData.parseInfo(parser);
        } finally {
            source.close();
            source = null;
        }

    }

    /**
     * The text is rebuilt from scratch on every call. An entry counts only if the map zoom lies
     * within its min and max levels; it is then added if it has no boxes, or if at least one box
     * intersects the map's bounding box. For example, at zoom 5 with ranges 0–10 and 8–20, only
     * the first entry can contribute; with no scheme set, the result is "".
     */
    public String update(MapData mapData) {
        synchronized (sync) {
            CopyrightData copyrightData;
            GeoBoundingBox bbox = mapData.getBoundingBox();

            m_copyrightText = new StringBuffer();

            for (int i = 0; null != m_currentScheme && i < m_currentScheme.size(); ++i) {
                copyrightData = (CopyrightData) m_currentScheme.elementAt(i);
                if (mapData.getZoom() < copyrightData.getMinLevel() || mapData.getZoom() > copyrightData.getMaxLevel()) {
                    continue;
                }

                if (null != copyrightData.getBoxes()) {
                    for (int j = 0; j < copyrightData.getBoxes().size(); j++) {
                        if (((GeoBoundingBox) copyrightData.getBoxes().elementAt(j)).intersects(bbox)) {
                            appendCopyrightText(copyrightData);
                            // Stops at the first intersecting box so each entry's label is
                            // appended once.
                            break;
                        }
                    }
                } else {
                    appendCopyrightText(copyrightData);
                }
            }

            return m_copyrightText.toString();
        }
    }

    // append the label of copyrightData to m_copyrightText, separated by ", "
    private void appendCopyrightText(CopyrightData copyrightData) {
        if (m_copyrightText.length() > 0) {
            m_copyrightText.append(", ");
        }
        m_copyrightText.append(copyrightData.getLabel());
    }

    void downloadCopyright() throws IOException, ServiceError {

        RequestURL url = new CopyrightRequestURL();
        Log.log(12, "downloadCopyright", url.toString());
        DataSource source = DataSourceFactory.createSource();
        try {
            source.connect(url.toString());

            PullParser parser = new JSONPullParser(source.openStream());
            m_mapData.parseCopyrights(parser);
        } finally {
            source.close();
            source = null;
        }

    }
}
