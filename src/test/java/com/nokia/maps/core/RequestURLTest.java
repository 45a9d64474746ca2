/*
 * Checks that building a RequestURL reads the app ID and token from the shared ApplicationContext
 * singleton. The constructor throws a RuntimeException when either one is null. With both set, the
 * URL begins with the base followed by token, app_id and an xnlp value starting SID_.
 */
package com.nokia.maps.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.maps.common.ApplicationContext;

import org.junit.Test;

public class RequestURLTest {

    /**
     * Gives RequestURL a fixed base, so only the context values change between the cases.
     */
    private static class TestURL extends RequestURL {
        TestURL() {
            super("http://host/");
        }
    }

    @Test
    public void refusesMissingAppIdOrToken() {
        ApplicationContext ctx = ApplicationContext.getInstance();
        ctx.setAppID("appid1");
        ctx.setToken(null);
        try {
            new TestURL();
            fail();
        } catch (RuntimeException e) {
        }
        ctx.setAppID(null);
        ctx.setToken("token1");
        try {
            new TestURL();
            fail();
        } catch (RuntimeException e) {
        }
        ctx.setAppID("appid1");
        assertTrue(new TestURL().toString().startsWith("http://host/?token=token1&app_id=appid1&xnlp=SID_"));
    }
}
