/*
 * Splits a JSON character stream into pull-parser events, one for each call to next(). Each call
 * returns a state code and leaves names in m_name and values in m_value. next() reads one
 * character at a time into currentChar and hands quoted text to readString() and values to
 * readValue(), and all of them share currentChar as the current character. When a token only ends
 * on seeing the following character, needsRead is set false so that the next loop pass or call
 * reuses that character instead of reading a new one. Calling next() again after it has returned
 * end of document throws IllegalArgumentException.
 */
package com.nokia.maps.core;

import com.nokia.maps.common.ConnectionMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class JSONPullParser extends PullParser {

    private InputStreamReader reader;
    /**
     * False means currentChar already holds a character that has been read but not handled, such
     * as a closing bracket that ended a bare value.
     */
    private boolean needsRead = true;
    /**
     * Most recent character from reader, or -1 once the stream is exhausted.
     */
    private int currentChar = 0;

    public JSONPullParser(InputStream in) {
        this(in, "UTF-8");
    }

    public JSONPullParser(InputStream in, String encoding) {
        try {
            reader = new InputStreamReader(in, encoding);
        } catch (UnsupportedEncodingException e) {
            // Fall back to the platform default encoding
            reader = new InputStreamReader(in);
        }
    }

    /**
     * For {"a":1}, successive calls return 62, then 58 with m_name "a" and m_value "1", then 60
     * for the '}' that readValue left unconsumed, then 45.
     */
    public int next() throws IOException {

        // 45: end of document
        if (state == 45) {
            throw new IllegalArgumentException("Stream ended.");
        }

        reset();

        // The value -1 keeps the loop going past commas and past a name followed by a colon, so a
        // name and its value come back as a single event.
        state = -1;

        while (state == -1) {
            // Reuse the lookahead character when the previous token left one unconsumed.
            if (needsRead) {
                currentChar = reader.read();
                ConnectionMonitor.getInstance().notifyReceived(1L);
                skipWhitespace();
            } else {
                needsRead = true;
            }

            if (currentChar == '\"') {
                String text = readString();

                // One character of lookahead after the closing quote tells a name, which is
                // followed by ':', from a value.
                currentChar = reader.read();
                ConnectionMonitor.getInstance().notifyReceived(1L);
                skipWhitespace();
                needsRead = false;
                if (currentChar == ':') {
                    m_name = text;
                } else {
                    m_value = text;
                    // 58: text value
                    state = 58;
                }
            } else if (currentChar == '{' || currentChar == '[') {
                // 62: start tag
                state = 62;
            } else if (currentChar == '}' || currentChar == ']') {
                // 60: end tag
                state = 60;
            } else if (currentChar == ':') {
                // Steps past the colon; readValue then skips any whitespace before the value.
                currentChar = reader.read();
                ConnectionMonitor.getInstance().notifyReceived(1L);
                state = readValue();
            } else if (currentChar == ',') {

                // Do nothing
            } else if (currentChar == -1) {
                state = 45;
            } else {
                // Bare values with no name in front of them, such as the elements of [1,2], are
                // read here.
                state = readValue();
            }
        }

        return state;

    }

    private int readValue() throws IOException {
        skipWhitespace();

        if (currentChar == '{' || currentChar == '[') {
            return 62;
        } else if (currentChar == '\"') {
            m_value = readString();
        } else {
            skipWhitespace();

            StringBuffer buf = new StringBuffer();

            // Bare values such as numbers, true or null end at ',', '}', ']' or end of stream.
            // Spaces, tabs and line breaks inside are dropped, so "12 }" yields "12".
            while (currentChar != ',' && currentChar != '}' && currentChar != ']' && currentChar != -1) {
                if (currentChar != ' ' && currentChar != '\n' && currentChar != '\r' && currentChar != '\t') {
                    buf.append((char) currentChar);
                }

                currentChar = reader.read();
                ConnectionMonitor.getInstance().notifyReceived(1L);
            }

            // A closing bracket has to come back from next() as an end tag, so it is kept for the
            // next call; a comma stays consumed.
            if (currentChar == ']' || currentChar == '}') {
                needsRead = false;
            }
            m_value = buf.toString();
        }

        return 58;
    }

    private String readString() throws IOException {
        currentChar = reader.read();

        ConnectionMonitor.getInstance().notifyReceived(1L);
        StringBuffer buf = new StringBuffer();

        while (currentChar != '\"' && currentChar != -1) {
            if (currentChar == '\\') {
                currentChar = reader.read();

                if (currentChar == 'u') {
                    StringBuffer bufEnc = new StringBuffer();
                    bufEnc.append((char) reader.read());
                    bufEnc.append((char) reader.read());
                    bufEnc.append((char) reader.read());
                    bufEnc.append((char) reader.read());
                    ConnectionMonitor.getInstance().notifyReceived(4L);
                    buf.append((char) Integer.parseInt(bufEnc.toString(), 16));
                } else if (currentChar == 'b') {
                    buf.append('\b');
                } else if (currentChar == 'f') {
                    buf.append('\f');
                } else if (currentChar == 'n') {
                    buf.append('\n');
                } else if (currentChar == 'r') {
                    buf.append('\r');
                } else if (currentChar == 't') {
                    buf.append('\t');
                } else {
                    buf.append((char) currentChar);
                }
            } else {
                buf.append((char) currentChar);
            }
            currentChar = reader.read();
            ConnectionMonitor.getInstance().notifyReceived(1L);
        }

        return buf.toString();
    }

    private void skipWhitespace() throws IOException {
        while (currentChar == ' ' || currentChar == '\n' || currentChar == '\r' || currentChar == '\t') {
            currentChar = reader.read();
            ConnectionMonitor.getInstance().notifyReceived(1L);
        }
    }
}
