package com.nokia.maps.core;

/**
 * Converts ISO 639-1 language codes to MARC codes.
 */
public class LanguageCode {

    private static final String[] ISO = {
        "ar", "cs", "da", "de", "el", "en", "es", "fi", "fr", "hu", "it", "ja", "ko", "nl",
        "no", "pl", "pt", "ru", "sv", "tr", "zh"
    };

    private static final String[] MARC = {
        "ara", "cze", "dan", "ger", "gre", "eng", "spa", "fin", "fre", "hun", "ita", "jpn", "kor",
        "dut", "nor", "pol", "por", "rus", "swe", "tur", "chi"
    };

    /** Returns the MARC code of a two-letter ISO code, or null when it is not known. */
    public static String isoToMARC(String iso) {
        String code = iso.toLowerCase();
        for (int i = 0; i < ISO.length; i++) {
            if (ISO[i].equals(code)) {
                return MARC[i];
            }
        }
        return null;
    }
}
