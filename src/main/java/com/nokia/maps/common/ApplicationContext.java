package com.nokia.maps.common;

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
        locale = ApplicationContext$Session.getProperty("microedition.locale");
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
}
