package com.nokia.maps.common;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Settings shared by every request: the credentials given by the MIDlet, the session id and the
 * device locale.
 */
public class ApplicationContext {

    private static final ApplicationContext instance = new ApplicationContext();

    private String appID;
    private String token;
    private final String sessionId;
    private final String locale;

    private ApplicationContext() {
        // Hex digits only, so the id can go into a URL unencoded.
        sessionId = Long.toString(System.currentTimeMillis(), 16)
                + Integer.toHexString(new Random().nextInt());
        locale = Session.getProperty("microedition.locale");
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return an id made once per run
     */
    public String getSessionId() {
        return sessionId;
    }

    public static String getVersionString() {
        return "1.0";
    }

    /**
     * @return the device locale, such as "en-US", or null when the device gives none
     */
    public String getLocale() {
        return locale;
    }

    /**
     * @return the language part of the locale, such as "en", or null without a locale
     */
    public String getDefaultLanguage() {
        if (locale == null) {
            return null;
        }
        int sep = separatorIndex();
        return sep < 0 ? locale : locale.substring(0, sep);
    }

    /**
     * @return true when the locale's country is CN, such as "zh-CN" or "zh_CN"
     */
    public boolean isChina() {
        if (locale == null) {
            return false;
        }
        int sep = separatorIndex();
        return sep >= 0 && locale.startsWith("CN", sep + 1);
    }

    public boolean isTileIOFailureIgnored() {
        return false;
    }

    /**
     * Map objects are drawn through lcdui alone; the device drawing API is not used.
     */
    public boolean isDirectUtilsEnabled() {
        return false;
    }

    private int separatorIndex() {
        int sep = locale.indexOf('-');
        return sep >= 0 ? sep : locale.indexOf('_');
    }

    /**
     * URL and device-property helpers for the requests.
     */
    public static class Session {

        private static final String HEX = "0123456789ABCDEF";

        private Session() {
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
}
