package com.nokia.maps.core;

import com.nokia.maps.common.ServiceError;

import java.io.IOException;

/**
 * Base of the pull parsers. Events: 62 start of an element, 60 its end, 58 a value and 45 the end
 * of the stream. The name of a member comes with its 62 or 58 event.
 */
public abstract class PullParser {

    /** The current event; -1 before the first one. */
    protected int state = -1;
    protected String m_name;
    protected String m_value;

    /** Reads the next event and returns it. */
    public abstract int next() throws IOException;

    protected void reset() {
        m_name = null;
        m_value = null;
    }

    public int current() {
        return state;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public int getIntValue() {
        return Integer.parseInt(m_value);
    }

    public double getDoubleValue() {
        return Double.parseDouble(m_value);
    }

    public void assertCurrent(int event) throws ServiceError {
        if (state != event) {
            error("expected event " + event + " but got " + state);
        }
    }

    public void assertName(String name) throws ServiceError {
        if (!name.equals(m_name)) {
            error("expected " + name + " but got " + m_name);
        }
    }

    public void assertNext(int event) throws IOException, ServiceError {
        next();
        assertCurrent(event);
    }

    public void assertNextName(int event, String name) throws IOException, ServiceError {
        assertNext(event);
        assertName(name);
    }

    /**
     * On a start event, reads past the matching end event; on any other event, does nothing.
     * Stops at the end of the stream.
     */
    public void skipCurrentElem() throws IOException {
        if (state != 62) {
            return;
        }
        int depth = 1;
        while (depth > 0) {
            int event = next();
            if (event == 62) {
                depth++;
            } else if (event == 60) {
                depth--;
            } else if (event == 45) {
                return;
            }
        }
    }

    /** Fails the parse: the response is not in the expected form. */
    public static void error(String msg) throws ServiceError {
        throw new ServiceError("Unexpected response: " + msg, 1);
    }
}
