package com.nokia.maps.common;

import java.io.UnsupportedEncodingException;

/**
 * URL and device-property helpers for the requests.
 */
public class ApplicationContext$Session {

    private static final String HEX = "0123456789ABCDEF";

    private ApplicationContext$Session() {
    }

    /**
     * True when the value is not null, its length is within min..max and it holds only the
     * characters that go into a URL unencoded: letters, digits and "-._~".
     */
    public static boolean isValidUrlParam(String value, int min, int max) {
        if (value == null || value.length() < min || value.length() > max) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!isUnreserved(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Percent-encodes the UTF-8 bytes of the text, keeping letters, digits and "-._~".
     */
    public static String URLEncode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
        StringBuffer buf = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b < 0x80 && isUnreserved((char) b)) {
                buf.append((char) b);
            } else {
                buf.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0F));
            }
        }
        return buf.toString();
    }

    /**
     * @return the system property, or null when it is unset
     */
    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    private static boolean isUnreserved(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '.' || c == '_' || c == '~';
    }
}
