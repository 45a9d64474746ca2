/*
 * Checks two static helpers of ApplicationContext.Session: whether a parameter is non-null, within
 * a length range and free of characters such as '&', and percent-encoding that leaves unreserved
 * characters as they are.
 */
package com.nokia.maps.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApplicationContextSessionTest {

    @Test
    public void isValidUrlParam() {
        assertTrue(ApplicationContext.Session.isValidUrlParam("Ab1-._~", 4, 64));
        assertFalse(ApplicationContext.Session.isValidUrlParam(null, 4, 64));
        // Three characters is below the minimum of 4.
        assertFalse(ApplicationContext.Session.isValidUrlParam("abc", 4, 64));
        // Six characters is above the maximum of 5.
        assertFalse(ApplicationContext.Session.isValidUrlParam("abcdef", 4, 5));
        assertFalse(ApplicationContext.Session.isValidUrlParam("ab&cd", 4, 64));
    }

    @Test
    public void urlEncode() {
        assertEquals("a-Z_0.~", ApplicationContext.Session.URLEncode("a-Z_0.~"));
        assertEquals("52.5%2C13.4%20x%26y", ApplicationContext.Session.URLEncode("52.5,13.4 x&y"));
        // The one character becomes two escapes, one per UTF-8 byte.
        assertEquals("M%C3%BCnchen", ApplicationContext.Session.URLEncode("M\u00fcnchen"));
    }
}
